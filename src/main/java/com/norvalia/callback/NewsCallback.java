package com.norvalia.callback;

/**
 * Receives the news texts joined into one string.
 */
public interface NewsCallback {
    void onResult(String news);
}
