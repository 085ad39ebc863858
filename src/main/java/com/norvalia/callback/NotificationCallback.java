package com.norvalia.callback;

import java.util.ArrayList;

/**
 * Receives the notification texts that NotificationFetcher loaded.
 */
public interface NotificationCallback {
    void onResult(ArrayList<String> list);
}
