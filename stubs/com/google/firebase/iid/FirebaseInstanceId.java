// Stand-in for Firebase Instance ID: getToken() returns this process's registration token, generated
// locally (random) on first use and kept in memory, or the new one the push service handed on.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + Long.toHexString(System.currentTimeMillis());
        }
        return token;
    }

    /** The push service (FirebaseMessagingService stand-in) hands on a new token. */
    public synchronized void setToken(String token) {
        this.token = token;
    }
}
