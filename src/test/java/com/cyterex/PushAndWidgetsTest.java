/*
 * Checks push-message handling, device-token registration, two spinner adapters, a filterable
 * adapter and the size-reporting home layout under Robolectric. Push messages reach
 * MessagingService as the MESSAGING_EVENT intent the manifest resolves. Their effects are read
 * from the NotificationManager shadow, from SessionStore and from local broadcasts that listen
 * collects. A new token is followed from MessagingService to the RegistrationIntentService it
 * starts, then to the token_send broadcast and the stored token. The last test builds the adapters
 * and the home layout on a bare Activity.
 */
package com.cyterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyterex.PushNotification.MessagingService;
import com.cyterex.PushNotification.RegistrationIntentService;
import com.cyterex.adapter.FilterableArrayAdapter;
import com.cyterex.adapter.HintSpinnerAdapter;
import com.cyterex.adapter.LabelSpinnerAdapter;
import com.cyterex.widget.SizeNotifierRelativeLayout;
import com.norvalia.AppConfig;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.common.SessionStore;
import com.norvalia.model.SpinnerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushAndWidgetsTest {

    /**
     * The Robolectric application serves local broadcasts, system services and the package manager
     * here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Collects the local broadcasts of one action. */
    private List<Intent> listen(String action) {
        // The list fills as broadcasts arrive. Callers read its size after a wait, and the
        // receiver stays registered for the rest of the test.
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    /** Delivers a push message as the service gets it: the manifest's MESSAGING_EVENT intent (a null part left out, data as key, value pairs). */
    private MessagingService deliver(String title, String body, String... data) {
        // setPackage limits resolution to this app's components.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        if (title != null) event.putExtra("gcm.notification.title", title);
        if (body != null) event.putExtra("gcm.notification.body", body);
        // data alternates key and value, so it must have an even length; an odd count throws
        // ArrayIndexOutOfBoundsException on data[i + 1].
        for (int i = 0; i < data.length; i += 2) event.putExtra(data[i], data[i + 1]);
        // Asserts that the manifest routes this action to MessagingService before that service is
        // built directly.
        assertEquals(MessagingService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // startCommand(0, 1) hands over the intent with start id 1. The service is returned so
        // callers can check whether it stopped itself.
        return Robolectric.buildService(MessagingService.class, event).create().startCommand(0, 1).get();
    }

    @Test
    public void pushMessageShowsNotificationAndSetsTheShownBalance() throws Exception {
        // Registered before delivery so the first broadcast is not missed.
        List<Intent> balanceUpdates = listen("home_bal_update");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        AppConfig.language = AppConfig.Language.HI; // the user's choice, which a message leaves alone
        // The BAL: tag at the end of the body carries "5200.00|1500.00", which becomes the stored
        // balance.
        deliver("Topup received", "Rs 200 credited (BAL:5200.00|1500.00)");
        // Both effects are awaited together, since they need not arrive at the same time.
        StandIn.await(() -> balanceUpdates.size() == 1 && shadowOf(manager).size() == 1);
        assertEquals(AppConfig.Language.HI, AppConfig.language);
        // Each message here is read back from notification id 1.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Topup received", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rs 200 credited (BAL:5200.00|1500.00)", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("5200.00|1500.00", SessionStore.getBalance());
        assertEquals(true, balanceUpdates.get(0).getBooleanExtra("isBal", false));
        // a one-digit tag is no balance: the earlier one is stored again; the new notification replaces the old
        deliver("Low", "Balance low (BAL:5)");
        // A new title at id 1, with the count still at one, shows that the second notification
        // replaced the first instead of adding one.
        StandIn.await(() -> balanceUpdates.size() == 2
                && "Low".equals(shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE)));
        assertEquals(2, balanceUpdates.size());
        assertEquals("5200.00|1500.00", SessionStore.getBalance());
        assertEquals(1, shadowOf(manager).size());
        // a data-only message shows nothing and the service ends; a title alone is shown
        MessagingService dataOnly = deliver(null, null, "type", "offer");
        StandIn.await(() -> shadowOf(dataOnly).isStoppedBySelf());
        assertTrue(shadowOf(dataOnly).isStoppedBySelf());
        assertEquals("Low", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        // The body is null: a title alone still replaces the notification at id 1.
        deliver("Offer", null);
        StandIn.await(() -> "Offer".equals(shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE)));
        assertEquals("Offer", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void newTokenReachesTheServerThroughRegistrationAndHome() throws Exception {
        StandIn.signIn();
        // The chained assignment sets both static flags to false before the home screen is built.
        BaseActivity.freshLogin = BaseActivity.freshStart = false;
        Robolectric.buildActivity(HomePage.class).setup();
        // NEW_TOKEN with a token extra is how the service receives a new token here.
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-1");
        Robolectric.buildService(MessagingService.class, token).create().startCommand(0, 1);
        // peek leaves the intent in place, so the next line can still take it.
        StandIn.await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // Listening starts only now, so only broadcasts caused by the registration service are
        // collected.
        List<Intent> sent = listen("token_send");
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        StandIn.await(() -> !sent.isEmpty());
        assertEquals(1, sent.size());
        // Both extras are read with a default of true, so false proves the sender set them instead
        // of leaving them out.
        assertFalse(sent.get(0).getBooleanExtra("success_dialog", true));
        assertFalse(sent.get(0).getBooleanExtra("progressNeed", true));
        StandIn.await(() -> "tok-1".equals(SessionStore.getDeviceToken()));
        // SessionManage and SessionStore are read separately, and the test requires both to hold
        // the new token.
        assertEquals("tok-1", new SessionManage(app).getToken());
        assertEquals("tok-1", SessionStore.getDeviceToken()); // UpdateDeviceToken answered success
    }

    @Test
    public void offeredAdaptersAndKeyboardLayoutFollowTheirRules() throws Exception {
        // A bare Activity gives a themed context for the adapters and for inflating the home
        // layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // typed text narrows the rows, ignoring case; empty text brings every row back
        FilterableArrayAdapter names = new FilterableArrayAdapter(activity, R.layout.listview_raw, R.id.desc,
                new ArrayList<>(Arrays.asList("CAB Services", "Zed", "abel")));
        // Filtering runs asynchronously, so the count is awaited. "aB" keeps "CAB Services" and
        // "abel" and drops "Zed".
        names.getFilter().filter("aB");
        StandIn.await(() -> names.getCount() == 2);
        // Binding position 1 shows the second filtered row, not the second original one.
        assertEquals("abel", ((TextView) names.getView(1, null, parent).findViewById(R.id.desc)).getText().toString());
        assertEquals("CAB Services", names.getItem(0));
        names.getFilter().filter("");
        StandIn.await(() -> names.getCount() == 3);
        // With the filter cleared the original order is back, and "Zed" is at index 1 again.
        assertEquals("Zed", names.getItem(1));
        // one spinner item: its label in the label adapter, its hint in the hint adapter
        ArrayList<SpinnerItem> items = new ArrayList<>(Arrays.asList(new SpinnerItem("Prepaid", "Enter mobile number")));
        // The label is read through getView and the hint through getDropDownView: the closed
        // spinner shows the label and the open list shows the hint.
        View label = new LabelSpinnerAdapter(activity, R.layout.listview_raw, items).getView(0, null, parent);
        View hint = new HintSpinnerAdapter(activity, R.layout.listview_raw, items).getDropDownView(0, null, parent);
        assertEquals("Prepaid", ((TextView) label.findViewById(R.id.desc)).getText().toString());
        assertEquals("Enter mobile number", ((TextView) hint.findViewById(R.id.desc)).getText().toString());
        // the home layout reports, on every layout pass, the usable height (less the system bars) that the
        // visible frame leaves uncovered: the keyboard's height
        SizeNotifierRelativeLayout root = (SizeNotifierRelativeLayout) activity.getLayoutInflater().inflate(R.layout.homepage, null);
        List<Integer> heights = new ArrayList<>();
        // sizeListener is a public field that takes one int per report. The method reference
        // records each value.
        root.sizeListener = heights::add;
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        // The layout is made exactly 300 taller than status bar plus navigation bar plus visible
        // frame, so height - statusBar - navBar - frame.height() = 300 is the value expected.
        int height = DisplayUtils.statusBarHeight + DisplayUtils.getNavigationBarHeight(root) + frame.height() + 300;
        // Two passes check that the report repeats on every layout.
        for (int pass = 0; pass < 2; pass++) {
            // forceLayout makes measure and layout run again even though the size is unchanged on
            // the second pass.
            root.forceLayout();
            root.measure(View.MeasureSpec.makeMeasureSpec(frame.width(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, frame.width(), height);
        }
        assertEquals(Arrays.asList(300, 300), heights);
    }
}
