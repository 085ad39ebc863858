package com.norvalia.request;

import android.content.Context;

import com.norvalia.callback.NotificationCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Loads the member's notifications over SOAP and hands their texts to the callback (an empty
 * list when there are none or the server reports another status).
 */
public class NotificationFetcher {

    private final Context context;
    private final NotificationCallback callback;

    public NotificationFetcher(Context context, NotificationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void fetch(String operation) {
        SoapCall.post(context, operation, SoapCall.mrreq("NL"), "351", true, (mrResponse, rows) -> {
            ArrayList<String> notifications = new ArrayList<>();
            for (JSONObject row : rows) {
                notifications.add(row.getString("NOTIFICATION"));
            }
            callback.onResult(notifications);
        });
    }
}
