/*
 * The token and its sent flag share one private preferences file; each setter writes with apply,
 * which commits to disk in the background, while reads go through the same prefs object.
 */
package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push-messaging token and whether it was sent to the server, in SharedPreferences.
 */
public class SessionManage {

    private static final String PREFS = "push_session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_SENT = "token_sent";

    private final SharedPreferences prefs;

    public SessionManage(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasToken() {
        // False both when no token was ever stored and when setToken got null.
        return !getToken().isEmpty();
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        // Null is stored as an empty string, so getToken never hands back null from this setter.
        prefs.edit().putString(KEY_TOKEN, token == null ? "" : token).apply();
    }

    public void setTokenSent(boolean sent) {
        prefs.edit().putBoolean(KEY_TOKEN_SENT, sent).apply();
    }
}
