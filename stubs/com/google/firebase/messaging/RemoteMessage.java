// Stand-in for Firebase Cloud Messaging's message: built from the delivered extras; "gcm.notification.title"
// and "gcm.notification.body" make the notification part, the other plain keys the data map.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        String title = null;
        String body = null;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (key.equals("gcm.notification.title")) {
                title = String.valueOf(value);
            } else if (key.equals("gcm.notification.body")) {
                body = String.valueOf(value);
            } else if (!key.startsWith("gcm.") && !key.startsWith("google.") && value != null) {
                data.put(key, String.valueOf(value));
            }
        }
        notification = (title != null || body != null) ? new Notification(title, body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
