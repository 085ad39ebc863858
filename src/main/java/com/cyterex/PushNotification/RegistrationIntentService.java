/*
 * Worker service that, when started, sends a local broadcast with action "token_send" and both
 * "success_dialog" and "progressNeed" set to false; a failure while sending is logged to
 * Crashlytics.
 */
package com.cyterex.PushNotification;

import android.app.IntentService;
import android.content.Intent;

import com.norvalia.HelperLib.SessionManage;
import com.crashlytics.android.Crashlytics;

public class RegistrationIntentService extends IntentService {

    SessionManage sessionManager;

    public RegistrationIntentService() {
        // The name passed to super names the IntentService worker thread.
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            Intent tokenIntent = new Intent("token_send");
            tokenIntent.putExtra("success_dialog", false);
            tokenIntent.putExtra("progressNeed", false);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(tokenIntent);

        } catch (Exception e) {

            e.printStackTrace();
            Crashlytics.logException(e);
            sessionManager.setTokenSent(false);
        }

    }


}
