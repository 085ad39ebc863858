package com.norvalia.callback;

/**
 * Implemented by a screen that reloads its data when asked to (after a redeem).
 */
public interface RefreshCallback {
    void onRefresh();
}
