package com.norvalia.interfaces;

/**
 * Implemented by the home screen: shows the status message the last request left in SessionStore.
 */
public interface ActivityCallback {
    void onMessage();
}
