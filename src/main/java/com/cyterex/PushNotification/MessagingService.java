/*
 * Handles Firebase Cloud Messaging callbacks: it shows incoming notifications, reads a balance tag
 * from their text to update the stored balance, and starts RegistrationIntentService when a new
 * token is issued. onMessageReceived matches the body against BALANCE_PATTERN, hands the result to
 * the main thread through a Handler, and posts the notification through showNotification. balance
 * is a static field shared by all calls.
 */
package com.cyterex.PushNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.norvalia.AppConfig;
import com.norvalia.BasePage;
import com.norvalia.common.SessionStore;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyterex.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingService extends FirebaseMessagingService {


    Pattern balancePattern;
    static String BALANCE_PATTERN = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?\\)";

    static String balance = "";

    /**
     * Posts a high-priority notification whose text expands to the full body. The id is always 1,
     * so each new notification replaces the one still shown. On Android O and later the channel is
     * created first; creating it again with the same id updates the existing channel rather than
     * adding another.
     */
    private void showNotification(String body, String title) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("cyterex_channel_id", "PayApp Channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("send notification for the updates");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "cyterex_channel_id")
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon))
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(soundUri);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);
        mBuilder.setStyle(bigTextStyle);

        mNotificationManager.notify(1, mBuilder.build());


    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // an incoming message keeps the app language the user chose
        AppConfig.Language language;

        // Any value other than ENG, including null, is set to HI.
        if (AppConfig.language == AppConfig.Language.ENG)
            language = AppConfig.Language.ENG;
        else
            language = AppConfig.Language.HI;
        AppConfig.language = language;

        // When this passes, the notification is also posted again below with the same id, so the
        // second replaces the first. A data-only message has no notification part to show.
        if (!remoteMessage.getData().isEmpty() && remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }
        try {

            if (remoteMessage.getNotification() != null) {

                // pull the balance out of a "(BAL:...)" tag in the message text
                balancePattern
                        = Pattern.compile(BALANCE_PATTERN);
                Matcher balanceMatcher
                        = balancePattern.matcher(remoteMessage.getNotification().getBody() != null ? remoteMessage.getNotification().getBody() : "");
                // For a body holding "(BAL: 120.50)", group() is the whole tag and the replaces
                // leave " 120.50", which is trimmed before it is stored. The pattern also accepts
                // a second number after an optional "|", as in "(BAL:100|20)", which is kept as
                // "100|20".
                if (balanceMatcher.find()) {

                    balance = balanceMatcher.group().replace("(BAL:", "").replace(")", "");

                }
                // balance keeps its last value when a body has no tag, so that earlier value is
                // stored again.
                if (balance != null && !balance.isEmpty()) {

                    // onMessageReceived runs off the main thread, so the SessionStore write and
                    // the balance refresh are posted to the main looper.
                    new Handler(Looper.getMainLooper()) {

                        @Override

                        public void handleMessage(Message msg) {
                            SessionStore.setBalance(balance.trim());
                            BasePage.updateBalance(getBaseContext());

                        }

                    }.sendEmptyMessage(1);

                }


                showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
            }


        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void onNewToken(final String token) {
        // The new token is not passed on; the service is only started.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
