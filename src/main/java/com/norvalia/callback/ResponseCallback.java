package com.norvalia.callback;

/**
 * Called when a request's reply has been handled; the outcome is in SessionStore.
 */
public interface ResponseCallback {
    void onResponse(String response);
}
