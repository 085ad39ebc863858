package com.cyterex.listener;

/**
 * Implemented by the fragment hosting the home grid: shows a message to the user.
 */
public interface MessageHost {
    void showMessage(String message);
}
