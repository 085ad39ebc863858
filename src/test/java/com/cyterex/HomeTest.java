/*
 * Robolectric tests of the home screen, its grids, report menu, options menu and crash handler.
 * setUp signs a member in and fills the static session with a balance, device id, level and
 * limits, and each test changes only what it needs before opening HomePage with a backpage extra
 * that picks the first tab. The helpers lay a RecyclerView out at a fixed size so every row has a
 * view holder, find rows by their title text and click them. routes records what each click led
 * to: a started activity with its sorted extras, a dialog fragment tagged dialog, or an alert's
 * message. Tests whose results arrive later wait through StandIn.await before asserting.
 */
package com.cyterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvalia.HelperLib.DbHelper;
import com.norvalia.HelperLib.ListHelper;
import com.norvalia.common.SessionStore;
import com.norvalia.model.MemberInfo;
import com.norvalia.request.TopupListRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        // SessionStore is static, so it is cleared first to drop values left by an earlier test.
        SessionStore.clear();
        StandIn.signIn();
        SessionStore.setBalance("5000.00");
        SessionStore.setDeviceId("dev--01");
        SessionStore.setMemberLevel("4");
        SessionStore.setLevelCount("4");
        SessionStore.setLimitLow("500");
        // Equal low and high limits, 500 and 500, are the baseline; the first test raises the high
        // limit above the low one to take the other loading path.
        SessionStore.setLimitHigh("500");
        // Both flags are static, so they are reset here to keep one test's setting from carrying
        // into the next.
        BaseActivity.freshLogin = BaseActivity.freshStart = false;
    }

    private static HomePage open(String backpage) {
        // A null backpage still puts the key, with a null value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePage.class).putExtra("backpage", backpage);
        HomePage home = Robolectric.buildActivity(HomePage.class, intent).setup().get();
        // Clearing the queue here means that later getNextStartedActivity and awaitStarted calls
        // see only the activities the test's own clicks start.
        shadowOf(home).clearNextStartedActivities(); // the permission request
        return home;
    }

    private static String tab(HomePage home) {
        // A tab switch commits its fragment transaction through the main looper, so the looper is
        // idled before the container's fragment is named.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.cont_frag).getClass().getSimpleName();
    }

    private static Intent awaitStarted(Activity activity) throws Exception {
        // Polls until some activity start is queued, then pops it, so the next call sees the start
        // after this one.
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The rows of a list, all laid out. */
    private static ArrayList<View> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // The exact 480 by 20000 measure gives the list room to bind positions far down, so
        // findViewHolderForAdapterPosition finds a holder for each row. A row left unbound would
        // return null, and the loop would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        ArrayList<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    private static String title(View row) {
        TextView text = row.findViewById(R.id.item_text);
        // Reads item_text first and falls back to tv_menu_title, so one helper serves rows of both
        // layouts; a row with neither fails with a NullPointerException.
        return (text != null ? text : (TextView) row.findViewById(R.id.tv_menu_title)).getText().toString();
    }

    private static void click(Activity activity, int listId, String title) {
        // Clicks every row whose title matches exactly, not just the first, and lays the list out
        // again before looking.
        for (View row : rows(activity, listId)) if (title(row).equals(title)) row.performClick();
    }

    /** Clicks every row that acts at once; lists "title>Screen[extras]", the dialog fragment or the message shown. */
    private static String routes(Activity activity, int listId) {
        StringBuilder out = new StringBuilder();
        for (View row : rows(activity, listId)) {
            if (title(row).matches("AEPS|Live Service|Topup Request List")) continue; // these ask the server first
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each row reports only the
            // start its own click caused.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The latest dialog may be an earlier row's alert; the isShowing check and the dismiss
            // after reading keep an old alert from being reported twice.
            Dialog dialog = ShadowDialog.getLatestDialog();
            out.append(title(row)).append('>');
            if (next != null) {
                // A TreeSet sorts the key=value strings so the expected text does not depend on
                // bundle order, for example SPTP=2, isPayout=false, title=Money Transfer.
                TreeSet<String> extras = new TreeSet<>();
                if (next.getExtras() != null) for (String key : next.getExtras().keySet()) extras.add(key + "=" + next.getExtras().get(key));
                // The regex removes everything up to the last dot, so a full class name is reduced
                // to its simple name.
                out.append(next.getComponent().getClassName().replaceAll(".*\\.", "")).append(extras.isEmpty() ? "" : extras);
            } else if (activity.getFragmentManager().findFragmentByTag("dialog") != null) {
                out.append(activity.getFragmentManager().findFragmentByTag("dialog").getClass().getSimpleName());
            } else if (dialog instanceof AlertDialog && dialog.isShowing()) {
                out.append("says ").append(((TextView) dialog.findViewById(android.R.id.message)).getText());
                dialog.dismiss();
            }
            // A row that did none of the three still appears, as its title followed by the arrow
            // alone.
            out.append(", ");
        }
        return out.toString();
    }

    @Test
    public void firstEntryLoadsMembersAndBanksOpensTheChosenTabAndAsksBeforeExit() throws Exception {
        // A low limit below the high one, together with a fresh login, selects the member and bank
        // loading path.
        SessionStore.setLimitLow("100");
        SessionStore.setLimitHigh("50000");
        BaseActivity.freshLogin = true;
        HomePage home = open("report");
        assertEquals("ReportMenuFragment", tab(home));
        ListHelper lists = new ListHelper(home);
        // Both lists arrive after the screen opens, so the test waits until each holds three
        // entries before reading the second of each.
        StandIn.await(() -> SessionStore.getBankList().size() == 3 && lists.load(ListHelper.listKey).size() == 3);
        assertEquals("HDFC Bank", SessionStore.getBankList().get(1).getBankName());
        assertEquals("RT202", ((MemberInfo) lists.load(ListHelper.listKey).get(1)).getMemberCode());
        // An empty service table shows that this path left the service list unloaded.
        assertEquals(0, new DbHelper(home).getAll(DbHelper.SERVICE_TABLE).getCount());

        BottomNavigationView nav = home.findViewById(R.id.bottomNavigation);
        String tabs = "";
        for (int id : new int[] {R.id.nav_home, R.id.nav_profile, R.id.nav_support}) {
            // Each selection is followed by tab(), which idles the looper so the replacement
            // fragment is attached before it is named.
            nav.setSelectedItemId(id);
            tabs += tab(home) + " ";
        }
        assertEquals("HomeFragment ProfileFragment SupportFragment ", tabs);

        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work the positive button posted before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void limitsNotBelowEachOtherLoadTheServiceListInsteadAndALowBalanceIsTold() throws Exception {
        // Baseline limits are equal, so the low one is not below the high one; with freshStart
        // set, the screen loads the service list, and the 20.00 balance brings the low-balance
        // message.
        BaseActivity.freshStart = true;
        SessionStore.setBalance("20.00");
        HomePage home = open(null);
        assertEquals("HomeFragment", tab(home));
        assertEquals("Your balance is low. Please topup your wallet.", StandIn.awaitMessage());
        // The six service rows are written after the screen opens, so the count is polled first.
        StandIn.await(() -> new DbHelper(home).getAll(DbHelper.SERVICE_TABLE).getCount() == 6);
        assertEquals(6, new DbHelper(home).getAll(DbHelper.SERVICE_TABLE).getCount());
        assertTrue(SessionStore.getBankList().isEmpty());
    }

    @Test
    public void gridTilesOpenWhatTheirTitlesName() throws Exception {
        HomePage home = open("home");
        // routes skips AEPS and Live Service, so the top grid's expected text starts at Money
        // Transfer, with the extras each tile sets.
        assertEquals("Money Transfer>DMRCMNHome[SPTP=2, isPayout=false, title=Money Transfer], "
                + "Payout>DMRCMNHome[SPTP=5, isPayout=true, title=Payout], Merge Payout>DMRCMNHome[SPTP=61, isPayout=true, title=Merge Payout], "
                + "UPI Transfer>DMRUPIActivity[SPTP=50, title=UPI Transfer], Topup Request>TopupRequest[TAG=EMI Collection], "
                + "PS IND Account Opening>PSINDActivity, Member List>LowBalanceMemList, ", routes(home, R.id.top_grid));
        String[] bills = {"Prepaid", "DTH", "Electricity", "Landline", "Gas", "Water", "Insurance", "EMI", "Loan", "Credit Card", "FASTag"};
        StringBuilder expected = new StringBuilder();
        // Every bill tile opens RechargeActivity and differs only in position, its 0-based index
        // in the array: Prepaid is 0 and FASTag is 10.
        for (int i = 0; i < bills.length; i++) expected.append(bills[i]).append(">RechargeActivity[position=").append(i).append("], ");
        for (String live : new String[] {"Electricity", "Landline", "Gas Bill", "Insurance", "Water", "Loan", "FASTag"}) {
            // Live tiles start nothing; each shows an alert whose message is its own title, for
            // example Live Gas Bill.
            expected.append("Live ").append(live).append(">says Live ").append(live).append(", ");
        }
        // Topup Request List is skipped here, and Redeem Discount is reported by its dialog
        // fragment's class because it starts no activity.
        assertEquals(expected + "DTH Activation>DTHActivation_connection, Wallet Transfer>WalletTransfer, "
                + "E-Commerce>EcommerceLauncher[store=Retailer], Member Registration>Registration, Topup Transfer>TopupTransfer[pagetype=home], "
                + "Voucher Entry>VoucherEntry, Voucher Summary>VoucherReportsInput[activity_name=Homepage], Member Debit>memberdebit, "
                + "Transaction Status>TransactionStatus, Redeem Discount>RedeemDiscountDialog, ", routes(home, R.id.home_grid));
    }

    @Test
    public void homeShowsTheNewsAndOpensTheScreensNoTileOpens() throws Exception {
        HomePage home = open("home");
        TextView news = home.findViewById(R.id.home_news);
        // The news text is filled in later, so the test waits for it to be non-empty before
        // checking what it contains.
        StandIn.await(() -> news.getText().length() > 0);
        assertTrue(news.getText().toString().contains("Jio recharges above 299"));
        int[] links = {R.id.home_news, R.id.home_notifications, R.id.home_utility_report, R.id.home_scan_pay};
        StringBuilder opened = new StringBuilder();
        for (int link : links) {
            home.findViewById(link).performClick();
            // getShortClassName keeps a leading dot and any sub-package below the app's package,
            // as in .i4tUpi.ScanQRBarcodeActivity.
            opened.append(shadowOf(home).getNextStartedActivity().getComponent().getShortClassName()).append(' ');
        }
        assertEquals(".NewsTickerActivity .NotificationList .OSerRptInput .i4tUpi.ScanQRBarcodeActivity ", opened.toString());
    }

    @Test
    public void topupRequestListTileLoadsTheRequestsThenOpensTheList() throws Exception {
        HomePage home = open("home");
        click(home, R.id.home_grid, "Topup Request List");
        // The list screen opens only after the requests have been fetched, hence awaitStarted; the
        // static topupRequestItems is read after that start.
        assertEquals(TopupRequestList.class.getName(), awaitStarted(home).getComponent().getClassName());
        assertEquals(2, TopupListRequest.topupRequestItems.size());
        assertEquals("Verma Recharge Centre", TopupListRequest.topupRequestItems.get(0).getFirmName());
    }

    @Test
    public void liveServiceAndTopAepsFetchAnAccessKeyAndOpenNovityPay() throws Exception {
        HomePage home = open("home");
        click(home, R.id.top_grid, "Live Service");
        Intent np = awaitStarted(home);
        assertEquals(com.novitypayrecharge.NPHomePage.class.getName(), np.getComponent().getClassName());
        // Both keys are checked only by length, 64 and 32 characters.
        assertEquals(64, np.getStringExtra("accesskey").length());
        assertEquals(32, np.getStringExtra("sesionkey").length());
        // No Sertype for Live Service and Sertype 6 for AEPS tell the two entries into the same
        // screen apart.
        assertNull(np.getStringExtra("Sertype"));
        click(home, R.id.top_grid, "AEPS");
        assertEquals("6", awaitStarted(home).getStringExtra("Sertype"));
        // With an empty device id, the click shows a message instead of starting the screen.
        SessionStore.setDeviceId("");
        click(home, R.id.top_grid, "Live Service");
        assertEquals("Device id is required", StandIn.awaitMessage());
    }

    @Test
    public void aepsAsksForThePermissionsFirstThenOpensEkoPayAndItsResultRefreshesTheShownBalance() throws Exception {
        // The controller is kept, rather than calling open, so the activity can be paused and
        // resumed, and the queued permission start is left for the assertions below.
        ActivityController<HomePage> controller = Robolectric.buildActivity(HomePage.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePage.class).putExtra("backpage", "home")).setup();
        HomePage home = controller.get();
        TextView balance = home.findViewById(R.id.home_balance);
        assertEquals("₹ 5000.00", balance.getText().toString());
        // without them AEPS asks for location through the helper, which reports the denial on return
        click(home, R.id.home_grid, "AEPS");
        // Request code 5000 marks this location request, and the same code is passed back to
        // onRequestPermissionsResult below.
        assertEquals(5000, shadowOf(home).getLastRequestedPermission().requestCode);
        controller.pause().resume();
        // granted, the answer stores the last known location
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = home.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(26.9);
        fix.setLongitude(75.8);
        fix.setAccuracy(12);
        // The same fix is set on every provider, so it is found whichever provider the code asks.
        for (String provider : locations.getAllProviders()) shadowOf(locations).setLastKnownLocation(provider, fix);
        // A fresh int array of asked.length is all zeros, and zero is PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        home.onRequestPermissionsResult(5000, asked, new int[asked.length]);
        assertEquals("26.9 75.8 12.0", SessionStore.getLatitude() + " " + SessionStore.getLongitude() + " " + SessionStore.getAccuracy());
        // Queued starts from the permission step are dropped so awaitStarted returns the AEPS
        // launch.
        shadowOf(home).clearNextStartedActivities();
        click(home, R.id.home_grid, "AEPS");
        Intent eko = awaitStarted(home);
        assertEquals(in.co.eko.ekopay.EkoPayActivity.class.getName(), eko.getComponent().getClassName());
        assertEquals("RT100", eko.getStringExtra("user_code"));
        assertEquals("Sharma Telecom", eko.getStringExtra("partner_name"));
        // Returning RESULT_OK for the started intent makes the shown balance refresh, and the text
        // becomes the rupee sign followed by 5000.00|1500.00.
        shadowOf(home).receiveResult(eko, Activity.RESULT_OK, new Intent().putExtra("result", "done"));
        StandIn.await(() -> balance.getText().toString().equals("₹ 5000.00|1500.00"));
        assertEquals("₹ 5000.00|1500.00", balance.getText().toString());
        // a failed request takes the progress down with its message
        StandIn.stop();
        click(home, R.id.home_grid, "AEPS");
        assertEquals("Error Occured, Please try again later", StandIn.awaitMessage());
        assertFalse(StandIn.busy());
    }

    @Test
    public void reportMenuListsTheLevelsItemsAndOpensTheirScreens() throws Exception {
        // level 4 of 4
        assertEquals("Earning Report>AccountReport[title=Earning Report], Transaction Report>TransactionReportInput, "
                + "Mini Statement>RechargeReport, Topup Receive List>TopupReceiveList, My Ledger>AccountReport[title=My Ledger], "
                + "Member Discount Ledger>MemberDiscLedgerReportInput, Product Order Status>AccountReport[title=Product Order Status], "
                + "Discount Matrix>AccountReport[title=Discount Matrix], UPI Transfer Report>AccountReport[title=UPI Transfer Report], ",
                routes(open("report"), R.id.report_recycler_view));
        // Level 1 changes the report menu's items and order: it adds status, member ledger and
        // topup entries and drops others such as Mini Statement.
        SessionStore.setMemberLevel("1");
        assertEquals("Earning Report>AccountReport[title=Earning Report], Check Transaction Status>TransactionStatus, "
                + "Transaction Report>TransactionReportInput, "
                + "My Ledger>AccountReport[title=My Ledger], Topup Receive List>TopupReceiveList, Member Ledger>MemberLedger, "
                + "Member Discount Ledger>MemberDiscLedgerReportInput, Member List>LowBalanceMemList, Member Outstanding>TopupList, Topup List>TopupList, ",
                routes(open("report"), R.id.report_recycler_view));
    }

    @Test
    public void menusOpenRechargeStatusAndSignOutToLogin() throws Exception {
        HomePage home = open("home");
        shadowOf(home).clickMenuItem(R.id.action_recharge_status);
        assertEquals(TransactionStatus.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_signout);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // An empty mobile number shows that signing out cleared the session.
        assertEquals("", SessionStore.getMobileNo());
        assertTrue(home.isFinishing());
    }

    @Test
    public void crashHandlerRecordsTheExceptionAndHandsItOn() {
        // The default handler is process-wide, so the original is kept and restored in finally to
        // leave other tests unaffected.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        // A recording handler is installed before the screen opens, so the handler set while
        // opening has it to hand the exception on to; handing on fills the array.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        try {
            open("home");
            RuntimeException crash = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
            // ShadowLog captures Log output, and the same Throwable instance must appear under the
            // tag checked here.
            assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(log -> log.throwable == crash));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
