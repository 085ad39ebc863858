/*
 * Checks the member list, member ledger, discount ledger, voucher, topup and topup-receive report
 * screens under Robolectric. The static helpers, which other report tests share, turn a day offset
 * into a Calendar or dd/MM/yyyy text, hand a date range to a screen's range listener, pick a
 * wallet or a firm, and read a list row as its TextViews' texts joined with '|'. Several tests
 * load the member list first, because that load keeps the list the firm boxes suggest from. Each
 * test starts signed in with one wallet and user type 1.
 */
package com.cyterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.common.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReportsOneTest {

    @Before
    public void setUp() throws Exception {
        StandIn.signIn();
        SessionStore.setWalletCount(1);
        SessionStore.setUserType(1);
    }

    static Calendar day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        // Subtracting from DAY_OF_MONTH lets Calendar roll back across month and year ends; an
        // offset of 0 is today.
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c;
    }

    static String date(int daysAgo) {
        // A new formatter is made on each call, with the default locale and time zone, in the same
        // dd/MM/yyyy form the rows show.
        return new SimpleDateFormat("dd/MM/yyyy").format(day(daysAgo).getTime());
    }

    /** The range picker's choice (days before today) handed to the screen. */
    static void range(com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener screen, int from, int to) {
        Calendar f = day(from), t = day(to);
        // The view argument is null. The screen's listener is called as if the picker had returned
        // these six fields.
        screen.onDateSet(null, f.get(Calendar.YEAR), f.get(Calendar.MONTH), f.get(Calendar.DAY_OF_MONTH),
                t.get(Calendar.YEAR), t.get(Calendar.MONTH), t.get(Calendar.DAY_OF_MONTH));
    }

    /** The texts of a list row, joined with '|'. */
    static String row(RecyclerView list, int i) {
        // The list is measured and laid out in a 1000 by 5000 box so its rows exist as children.
        // getChildAt(i) then works only for rows that fit in that height.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        StringBuilder sb = new StringBuilder();
        texts(list.getChildAt(i), sb);
        // substring(1) drops the leading '|'. A row with no TextView leaves sb empty, and
        // substring then throws.
        return sb.substring(1);
    }

    static void texts(View v, StringBuilder sb) {
        // The walk is depth-first, so texts appear in view order. An empty TextView still adds a
        // '|', which gives the "Bank Transfer||₹0.00" seen in the topup-receive row.
        if (v instanceof TextView) sb.append('|').append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    static int count(RecyclerView list) {
        // Returning -1 for a list with no adapter lets the waits tell "not loaded yet" apart from
        // an empty list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Types into a firm box until one suggestion is left, and picks it. */
    static void pick(AutoCompleteTextView box, String text) throws Exception {
        box.setText(text);
        // The suggestion filter runs asynchronously, so the wait is for exactly one match.
        StandIn.await(() -> box.getAdapter().getCount() == 1);
        // Calls the box's click listener for position 0 directly, as a tap on the only suggestion
        // would.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    static void wallet(int position) {
        // Clicks the item at position in the latest alert dialog, which is the wallet choice
        // whenever that dialog is showing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
    }

    static String message() throws Exception {
        String text = StandIn.awaitMessage();
        // Resetting forgets the shown dialogs, so later reads of the latest dialog do not pick up
        // this one.
        ShadowAlertDialog.reset();
        return text;
    }

    /** The member list screen, loaded (its load keeps the list the firm boxes suggest from). */
    static LowBalanceMemList members() throws Exception {
        LowBalanceMemList screen = Robolectric.buildActivity(LowBalanceMemList.class).setup().get();
        // A count above zero means the members have loaded.
        StandIn.await(() -> count(screen.findViewById(R.id.listComplaintStatus)) > 0);
        return screen;
    }

    @Test
    public void memberListShowsEachMemberAndTheSearchNarrowsIt() throws Exception {
        LowBalanceMemList screen = members();
        RecyclerView list = screen.findViewById(R.id.listComplaintStatus);
        assertEquals(3, count(list));
        assertEquals("Gupta Mobile Point|Anil Gupta|9876500201|RT201|₹850.00", row(list, 0));
        EditText search = screen.findViewById(R.id.etSearchMember);
        // Each query matches a single member, by firm, name, mobile or code, in any letter case.
        for (String q : new String[] {"verma", "sunita", "9876500202", "rt202"}) {
            search.setText(q);
            assertEquals(q, 1, count(list));
            assertTrue(row(list, 0).startsWith("Verma Recharge Centre|Sunita Verma|"));
        }
        // A query of one space shows all three members again.
        search.setText(" ");
        assertEquals(3, count(list));
    }

    @Test
    public void memberLedgerLoadsThePickedMemberForTheRangeAndWallet() throws Exception {
        members();
        MemberLedger screen = Robolectric.buildActivity(MemberLedger.class).setup().get();
        // The filter dialog opens on its own as soon as the ledger screen starts.
        Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(filter.isShowing());
        AutoCompleteTextView firm = filter.findViewById(R.id.autoCompleteTextView1);
        // Submitting with no firm chosen sets an error on the box.
        filter.findViewById(R.id.btn).performClick();
        assertEquals(screen.getString(R.string.plsenterfirm), firm.getError().toString());
        // a firm typed but not picked, or the text edited after a pick, is no member
        for (String typed : new String[] {"GUP", "KHAN"}) {
            // "GUP" is typed without a pick. On the second pass "KHAN" replaces text just picked,
            // and both must be refused.
            firm.setText(typed);
            // The error is cleared so the next assertion sees only an error set by this submit.
            firm.setError(null);
            filter.findViewById(R.id.btn).performClick();
            assertEquals(typed, screen.getString(R.string.plsenterfirm), String.valueOf(firm.getError()));
            pick(firm, "kha");
        }
        pick(firm, "gup");
        // Choosing the range loads the ledger. With one wallet, no wallet choice is asked for.
        range(screen, 3, 0);
        RecyclerView list = screen.findViewById(R.id.ledgerreport);
        StandIn.await(() -> count(list) > 0);
        assertEquals(2, count(list));
        assertEquals(date(3) + " 11:20|Topup by RT100|Cr: 1025.00|Dr: 0.00|Bal: 1225.00", row(list, 0));
        assertFalse(filter.isShowing());
        // the range picker's own OK (today to today: no entries) shows the server's message
        filter.findViewById(R.id.setLedgerFromdate).performClick();
        // Runs the pending fragment transaction so the date-picker fragment can be found by its
        // tag.
        screen.getFragmentManager().executePendingTransactions();
        ((android.app.AlertDialog) ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("Datepickerdialog"))
                .getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset(); // the picker's own dialog
        assertEquals("No Record Found", message());
        // From here there are two wallets, so the range is followed by a wallet choice. The second
        // wallet has one row in this range.
        SessionStore.setWalletCount(2);
        range(screen, 3, 0);
        wallet(1);
        StandIn.await(() -> count(list) == 1);
        assertEquals(date(1) + " 14:00|DMR wallet load|Cr: 200.00|Dr: 0.00|Bal: 200.00", row(list, 0));
    }

    static void setDate(MemberDiscLedgerReportInput screen, int id, int daysAgo) {
        // Opens the platform DatePickerDialog from the field, sets the day, and presses OK through
        // onClick as a tap would.
        screen.findViewById(id).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = day(daysAgo);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void discountLedgerOpensTheReportOrShowsWhyNot() throws Exception {
        MemberDiscLedgerReportInput screen = Robolectric.buildActivity(MemberDiscLedgerReportInput.class).setup().get();
        // Only To moves back a day, so the initial From falls after it and the check rejects the
        // range.
        setDate(screen, R.id.setLedgerTodate, 1);
        screen.findViewById(R.id.btn).performClick();
        assertEquals("From date must not be after To date.", message());
        // From and To are both yesterday: a valid range with no entries.
        setDate(screen, R.id.setLedgerFromdate, 1);
        screen.findViewById(R.id.btn).performClick();
        assertEquals("No Record Found", message());
        // A week back to today passes and opens the report screen with that range.
        setDate(screen, R.id.setLedgerFromdate, 7);
        setDate(screen, R.id.setLedgerTodate, 0);
        screen.findViewById(R.id.btn).performClick();
        StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MemberDiscLedgerReport.class.getName(), next.getComponent().getClassName());
        // The report screen is built from the exact intent that was sent.
        RecyclerView list = Robolectric.buildActivity(MemberDiscLedgerReport.class, next).setup().get().findViewById(R.id.listmLedger);
        assertEquals(2, count(list));
        assertEquals(date(6) + " 09:00|Discount on topup|Cr: 115.52|Dr: 0.00|Bal: 115.52", row(list, 0));
    }

    @Test
    public void voucherReportLoadsTodayThenThePickedMemberAndRange() throws Exception {
        members();
        SessionStore.setUserType(2);
        VoucherReportsInput screen = Robolectric.buildActivity(VoucherReportsInput.class).setup().get();
        // The wallet choice appears at once, and picking the first wallet loads today's vouchers.
        wallet(0);
        RecyclerView list = screen.findViewById(R.id.ledgerreport);
        StandIn.await(() -> count(list) > 0);
        assertEquals(1, count(list));
        assertEquals("V9004|" + date(0) + " 09:45|Verma Recharge Centre|RT202|BT-7781|₹500.00|Bank topup", row(list, 0));
        screen.findViewById(R.id.fab_filter).performClick();
        // The filter's member box is narrowed to a single firm.
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.autoCompleteTextView1), "gup");
        range(screen, 3, 0);
        wallet(1);
        // The wait is on the first row changing, because the count stays at 1.
        StandIn.await(() -> row(list, 0).startsWith("V9003"));
        assertEquals(1, count(list));
        assertEquals("V9003|" + date(1) + " 14:00|Gupta Mobile Point|RT201|DMR-0042|₹200.00|DMR wallet load", row(list, 0));
        // the filter opens again; a member picked there and then cleared is no longer sent
        screen.findViewById(R.id.fab_filter).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AutoCompleteTextView member = ShadowDialog.getLatestDialog().findViewById(R.id.autoCompleteTextView1);
        pick(member, "ver");
        // Clearing the box after the pick must drop the member, so all three vouchers come back.
        member.setText("");
        range(screen, 3, 0);
        wallet(0);
        StandIn.await(() -> count(list) == 3);
        assertEquals(3, count(list));
    }

    @Test
    public void topupListLoadsTodayThenSearchesThePickedMember() throws Exception {
        members();
        TopupList screen = Robolectric.buildActivity(TopupList.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.topuprcvreport);
        TextView outstanding = screen.findViewById(R.id.txt_outstanding);
        StandIn.await(() -> count(list) > 0);
        assertEquals(1, count(list));
        assertEquals("Gupta Mobile Point|RT201|" + date(0) + " 10:05|₹500.00|Bank Transfer|" + date(0) + " 10:30|₹512.50", row(list, 0));
        // The outstanding total carries a rupee sign on this screen.
        assertEquals("₹2200.00", outstanding.getText().toString());
        screen.findViewById(R.id.fab_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // The member is picked and the range set, then the filter's button submits the search.
        pick(filter.findViewById(R.id.autoCompleteTextView1), "kha");
        range(screen, 3, 0);
        filter.findViewById(R.id.btn).performClick();
        StandIn.await(() -> !filter.isShowing());
        assertEquals(1, count(list));
        assertTrue(row(list, 0).startsWith("Khan Communication|RT203|" + date(1) + " 15:10|₹2000.00"));
        assertEquals("₹700.00", outstanding.getText().toString());
        TextView report = Robolectric.buildActivity(TopupListReport.class).setup().get().findViewById(R.id.txt_outstanding);
        // TopupListReport opened afterwards shows the same outstanding as the last search, 700.00,
        // without the rupee sign.
        assertEquals("700.00", report.getText().toString());
    }

    @Test
    public void topupReceiveListFiltersByRangeAndStatus() throws Exception {
        TopupReceiveList screen = Robolectric.buildActivity(TopupReceiveList.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.topuprcvreport);
        StandIn.await(() -> count(list) > 0);
        assertEquals(1, count(list));
        assertEquals(date(0) + " 08:50|₹2000.00|Bank Transfer||₹0.00|Pay Service Distributor|Pending", row(list, 0));
        // spinner positions All, Accepted, Rejected, Pending over four days
        String[] shown = {"", "Accepted", "Rejected", "Pending"};
        // Position 0 (All) gives three rows over four days, and each status gives one.
        // shown[position] is the text the first row must end with; for All it is empty, which
        // always matches.
        for (int position = 0; position <= 3; position++) {
            screen.findViewById(R.id.fab_filter).performClick();
            Dialog filter = ShadowDialog.getLatestDialog();
            // The range is set while the filter dialog is open, and the button then applies the
            // range and the status together.
            range(screen, 4, 0);
            ((Spinner) filter.findViewById(R.id.trn_status)).setSelection(position);
            filter.findViewById(R.id.btn_trnreport).performClick();
            StandIn.await(() -> !filter.isShowing());
            assertEquals(position == 0 ? 3 : 1, count(list));
            assertTrue(row(list, 0).endsWith(shown[position]));
        }
    }
}
