/*
 * Robolectric tests that drive the report screens against the StandIn server and read back what
 * they show. Before each test, setUp stops any running server, starts a new one and puts the
 * account into the session. Each test builds activities, uses StandIn.await to idle the main
 * looper until an asynchronous reply lands, then checks RecyclerView rows flattened by rows,
 * ListView adapters, dialogs or started intents. loadServices fetches the service list as the home
 * screen does, and the services report and the transaction filter read that data afterwards.
 * fragment finds a services-report page by its "position" argument.
 */
package com.cyterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.AppConfig;
import com.norvalia.HelperLib.DbHelper;
import com.norvalia.common.SessionStore;
import com.norvalia.interfaces.ServiceListCallback;
import com.norvalia.model.OperatorItem;
import com.norvalia.request.NewsRequest;
import com.norvalia.request.OperatorRequest;
import com.norvalia.request.ServiceListRequest;
import com.cyterex.ui.UtilityServicesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReportsTwoTest {

    /**
     * Runs before every test, so a request or login in one test leaves no running server or
     * session credentials for the next.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.signIn();
    }

    /** The services as the home screen loads them (service table and ServiceData). */
    private static void loadServices(Activity activity) throws Exception {
        // A one-element array lets the lambda set the flag, because a captured local must be
        // effectively final.
        boolean[] done = {false};
        // The callback ignores the list it gets: the tests only need the load to finish, because
        // the screens read the services afterwards.
        new ServiceListRequest(activity, (ServiceListCallback) list -> done[0] = true,
                "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", false).loadServices("GetServiceList");
        // await gives up silently after 1000 rounds of 10 ms, so a reply that never comes shows up
        // later as a failed assertion, not here.
        StandIn.await(() -> done[0]);
    }

    /** Each row's texts, "|"-joined, one line a row. */
    private static String rows(RecyclerView list) {
        // With no adapter, or an adapter with no items, this returns an empty string.
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each row is created with view type 0 and bound by hand, outside any layout, so every
            // item is read whether or not it would be on screen. Each row must be a ViewGroup
            // whose direct children are all TextViews, or the casts below throw.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            ViewGroup row = (ViewGroup) holder.itemView;
            for (int j = 0; j < row.getChildCount(); j++) {
                // A bar goes before every child except the first, so empty texts leave adjacent
                // bars: children "AP", "", "Airtel Prepaid" print as "AP||Airtel Prepaid".
                out.append(j > 0 ? "|" : "").append(((TextView) row.getChildAt(j)).getText());
            }
            out.append('\n');
        }
        return out.toString();
    }

    @Test
    public void transactionReportLoadsTodayThenFiltersByRangeOperatorAndStatus() throws Exception {
        // setup() takes the activity through create, start and resume, which sends today's report
        // request.
        TransactionReportInput activity = Robolectric.buildActivity(TransactionReportInput.class).setup().get();
        loadServices(activity);
        RecyclerView list = activity.findViewById(R.id.trnreport);
        // The list gets its adapter only when the report reply has been handled.
        StandIn.await(() -> list.getAdapter() != null);
        // The regex drops everything from the first bar to the line end ('.' does not match '\n'),
        // so each row is reduced to its first column, the transaction number.
        assertEquals("700104\n", rows(list).replaceAll("\\|.*", ""));

        // Each tap on the filter button opens a new dialog, which is then the latest one.
        activity.findViewById(R.id.fab_filter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LocalDate from = LocalDate.now().minusDays(2), to = LocalDate.now();
        // onDateSet is called directly with zero-based months, as a date picker reports them. This
        // range runs from two days ago to today.
        activity.onDateSet(null, from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth(), to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        Spinner operator = dialog.findViewById(R.id.trn_operator);
        // Position 1 of the operator spinner holds the Jio Prepaid item.
        assertEquals("Jio Prepaid", ((OperatorItem) operator.getItemAtPosition(1)).getOperatorName());
        operator.setSelection(1);
        ((Spinner) dialog.findViewById(R.id.trn_status)).setSelection(3); // Failure -> 9
        dialog.findViewById(R.id.btn_trnreport).performClick();
        // The filter dialog closes only once the filtered report has come back.
        StandIn.await(() -> !dialog.isShowing());
        // Row dates are formatted dd/MM/yyyy, so the expected row is built from yesterday's date.
        // Only the failed Jio row in the range remains.
        String shown = rows(list), yesterday = to.minusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals("700102|" + yesterday + " 12:40|Jio Prepaid|9812345602|₹299.00|Failed\n", shown);

        // nothing pending for Jio in the range
        activity.findViewById(R.id.fab_filter).performClick();
        // A new dialog means the operator and status must be chosen again. The dates are not set
        // again.
        Dialog again = ShadowDialog.getLatestDialog();
        ((Spinner) again.findViewById(R.id.trn_operator)).setSelection(1);
        ((Spinner) again.findViewById(R.id.trn_status)).setSelection(2); // Pending -> 0
        again.findViewById(R.id.btn_trnreport).performClick();
        // A filter that matches nothing shows the not-found message.
        assertEquals(activity.getString(R.string.trnnotfound), StandIn.awaitMessage());
        // The not-found reply leaves the list from the previous filter unchanged.
        assertEquals(shown, rows(list));
    }

    @Test
    public void retailerLoginLoadsTheServicesThatTheServicesReportAndTheTransactionFilterShow() throws Exception {
        // This test logs in as a different retailer from the one setUp puts in the session.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("9876500002");
        ((EditText) login.findViewById(R.id.password)).setText("Shop456");
        // The login reply sets the session balance and starts HomePage.
        login.findViewById(R.id.btn).performClick();
        // awaitStarted skips other intents, such as permission requests, until HomePage is
        // started.
        Intent home = StandIn.awaitStarted(login, HomePage.class);
        assertEquals("2500.00", SessionStore.getBalance());
        // HomePage is built with the intent that login started, so it receives the same extras.
        HomePage page = Robolectric.buildActivity(HomePage.class, home).setup().get();
        // HomePage loads the services itself. This waits until six rows are in the service table.
        StandIn.await(() -> new DbHelper(page).getAll(DbHelper.SERVICE_TABLE).getCount() == 6);
        assertTrue(AppConfig.memberLevel >= AppConfig.levelCount); // the retailer's report menu, with the services report
        RechargeReport services = Robolectric.buildActivity(RechargeReport.class).setup().get();
        // The services report reads those stored rows, and its prepaid page lists two of them.
        assertEquals("AP||Airtel Prepaid|||\nJP||Jio Prepaid|||\n", rows(fragment(services, 0).getView().findViewById(R.id.utilityservice_list)));
        TransactionReportInput report = Robolectric.buildActivity(TransactionReportInput.class).setup().get();
        report.findViewById(R.id.fab_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        LocalDate from = LocalDate.now().minusDays(2);
        // A single-day range, two days ago for both ends.
        report.onDateSet(null, from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth(), from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        ((Spinner) filter.findViewById(R.id.trn_operator)).setSelection(0);
        filter.findViewById(R.id.btn_trnreport).performClick();
        StandIn.await(() -> !filter.isShowing());
        // Only transaction 700201 falls on that day for this retailer.
        assertEquals("700201\n", rows(report.findViewById(R.id.trnreport)).replaceAll("\\|.*", ""));
    }

    @Test
    public void transactionStatusByNumberOrMobileOpensTheReport() throws Exception {
        TransactionStatus activity = Robolectric.buildActivity(TransactionStatus.class).setup().get();
        EditText trnNo = activity.findViewById(R.id.trnno), mobile = activity.findViewById(R.id.trn_custMob);
        View search = activity.findViewById(R.id.btn_trnstatus);
        // Searching with both fields empty is refused.
        search.performClick();
        assertEquals(activity.getString(R.string.plsenteranyone), StandIn.awaitMessage());
        // The reset makes the next awaitMessage wait for a new dialog instead of returning this
        // one at once.
        ShadowAlertDialog.reset();
        trnNo.setText("700102");
        mobile.setText("9812345601");
        // Filling both fields is refused as well: only one of the two may be given.
        search.performClick();
        assertEquals(activity.getString(R.string.plsenterone), StandIn.awaitMessage());
        ShadowAlertDialog.reset();
        trnNo.setText("");
        mobile.setText("9800000000");
        search.performClick();
        // A mobile number with no transactions gets the not-found message.
        assertEquals(activity.getString(R.string.trnnotfound), StandIn.awaitMessage());

        mobile.setText("9812345601");
        search.performClick();
        // A match starts TransactionStatusReport instead of showing a message.
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TransactionStatusReport.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The report is built without the started intent, yet it lists the two transactions of
        // 9812345601.
        TransactionStatusReport report = Robolectric.buildActivity(TransactionStatusReport.class).setup().get();
        assertEquals("700101\n700104\n", rows(report.findViewById(R.id.listTrnReport)).replaceAll("\\|.*", ""));
    }

    @Test
    public void servicesReportListsEachCategorysServicesAndSearches() throws Exception {
        // Any activity can serve as the context for the load.
        loadServices(Robolectric.buildActivity(TransactionStatus.class).setup().get()); // as home loads them
        RechargeReport activity = Robolectric.buildActivity(RechargeReport.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager has ten category pages.
        assertEquals(10, pager.getAdapter().getCount());
        View prepaid = fragment(activity, 0).getView();
        RecyclerView list = prepaid.findViewById(R.id.utilityservice_list);
        assertEquals("AP||Airtel Prepaid|||\nJP||Jio Prepaid|||\n", rows(list));
        ((EditText) prepaid.findViewById(R.id.etSearch)).setText("ap"); // the SMS code, not the name
        assertEquals("AP||Airtel Prepaid|||\n", rows(list));

        pager.setCurrentItem(5); // Gas Bill: no service
        // Idling lets the pager create and bind page 5's fragment. Without it, fragment() returns
        // null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View gas = fragment(activity, 5).getView();
        // A category with no services shows the not-found view and hides the list.
        assertEquals(View.VISIBLE, gas.findViewById(R.id.service_not_found).getVisibility());
        assertEquals(View.GONE, gas.findViewById(R.id.utilityservice_list).getVisibility());
    }

    /**
     * Only pages the pager has already created are in the fragment manager. Any other position
     * returns null.
     */
    private static Fragment fragment(RechargeReport activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The page index is read from the fragment's "position" argument. A fragment of this
            // type without arguments would throw here.
            if (f instanceof UtilityServicesFragment && f.getArguments().getInt("position") == position) return f;
        }
        return null;
    }

    @Test
    public void notificationsListOrTheNoDataView() throws Exception {
        NotificationList activity = Robolectric.buildActivity(NotificationList.class).setup().get();
        ListView list = activity.findViewById(R.id.list_report);
        // The adapter is set once the notification reply arrives.
        StandIn.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Adapter items are the plain message strings.
        assertEquals("Your topup request of Rs 2000 is pending approval.", list.getAdapter().getItem(0));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_data).getVisibility());
        // a refused request lists nothing
        SessionStore.setSmsPwd("Wrong1");
        NotificationList refused = Robolectric.buildActivity(NotificationList.class).setup().get();
        // A refused request hides the list and shows the no-data view.
        StandIn.await(() -> refused.findViewById(R.id.list_report).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, refused.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void newsAreLoadedThenListed() throws Exception {
        Activity activity = Robolectric.buildActivity(TransactionStatus.class).setup().get();
        String[] joined = {null};
        // The callback gets every news item's text as one string.
        new NewsRequest(activity, news -> joined[0] = news).loadNews("GetNewsList");
        // joined starts as null, so a non-null value means the reply has arrived.
        StandIn.await(() -> joined[0] != null);
        // Both items come back to back with nothing between them.
        assertEquals("Jio recharges above 299 earn 0.5% extra discount this week..."
                + "Airtel Postpaid bill payment is under maintenance until midnight...", joined[0]);
        // The ticker screen lists the items separately, two in all.
        NewsTickerActivity ticker = Robolectric.buildActivity(NewsTickerActivity.class).setup().get();
        ListView list = ticker.findViewById(R.id.list_report);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Airtel Postpaid bill payment is under maintenance until midnight.", list.getAdapter().getItem(1));
    }

    @Test
    public void operatorsOfAServiceTypeAndTheTotalOutstanding() throws Exception {
        Activity activity = Robolectric.buildActivity(TransactionStatus.class).setup().get();
        ArrayList<ArrayList<OperatorItem>> got = new ArrayList<>();
        // 1 is the service type asked for. The callback runs once per load.
        new OperatorRequest(activity, got::add, "GetOperatorList", 1, "OPERATORID", "OPERATORNAME", "SERVICETYPE", "STATUS",
                "OPERATORCODE", "REMARK", "LIMIT").loadOperators("GetOperatorList");
        // Each finished load adds one list to got.
        StandIn.await(() -> !got.isEmpty());
        assertEquals(2, got.get(0).size());
        OperatorItem jio = got.get(0).get(1);
        // The fields are joined in this order: id, name, type, status, code, remark, limit,
        // balance.
        assertEquals("12|Jio|1|Active|JO|Instant|10000|18000.00", String.join("|", jio.getOperatorId(), jio.getOperatorName(),
                jio.getOperatorType(), jio.getOperatorStatus(), jio.getOperatorCode(), jio.getOperatorRemark(), jio.getOperatorLimit(), jio.getBalance()));
        // The load also sets the static totalOutstanding.
        assertEquals("2200.00", OperatorRequest.totalOutstanding);

        // An empty reply closes the progress dialog.
        StandIn.answerEmpty("service.asmx");
        new OperatorRequest(activity, got::add, "GetOperatorList", 1, "OPERATORID", "OPERATORNAME", "SERVICETYPE", "STATUS",
                "OPERATORCODE", "REMARK", "LIMIT").loadOperators("GetOperatorList");
        // busy is true while any shown ProgressDialog still shows, so the empty reply must close
        // it.
        StandIn.await(() -> !StandIn.busy());
        assertFalse(StandIn.busy());
    }

    @Test
    public void utilityServiceReportShowsTheDaysRows() throws Exception {
        // The input screen starts OSerReport on its own after setup, with no tap.
        OSerRptInput input = Robolectric.buildActivity(OSerRptInput.class).setup().get();
        StandIn.await(() -> shadowOf(input).peekNextStartedActivity() != null);
        assertEquals(OSerReport.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());
        OSerReport report = Robolectric.buildActivity(OSerReport.class).setup().get();
        ListView list = report.findViewById(R.id.listTrnReport);
        // The day's report has one row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("700104", ((TextView) row.findViewById(R.id.tv_trn_no)).getText().toString());
        assertEquals("Jio Prepaid", ((TextView) row.findViewById(R.id.tv_service_name)).getText().toString());
    }
}
