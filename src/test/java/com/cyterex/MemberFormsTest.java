/*
 * Drives the member forms opened from the home tiles end to end under Robolectric, then opens the
 * matching report screen and checks the row or balance the submission left. Each test is signed in
 * afresh by setUp, fills fields through type, and submits through press; refused reads the field
 * error after a submit, and submit reads the dialog message. Report rows come back from
 * ReportsOneTest.row as "|"-joined text and are matched against patterns built around NOW.
 * Anything that finishes in the background is waited on through StandIn.await before it is
 * asserted.
 */
package com.cyterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** The home tiles' forms: each posts its request, and the report screens show what it changed. */
@RunWith(RobolectricTestRunner.class)
public class MemberFormsTest {

    /** "dd/MM/yyyy HH:mm " of a row made now, as a pattern. */
    private static final String NOW = "\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d";

    @Before
    public void setUp() throws Exception {
        // The session is cleared before StandIn.signIn so that no balance, wallet count or member
        // level from an earlier test carries over.
        SessionStore.clear();
        StandIn.signIn();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Submits and returns the error the field then shows. */
    private static String refused(Activity screen, int field) {
        // Pressing submit comes first because the error is only set by the screen's own checks
        // when the button is clicked.
        press(screen);
        CharSequence error = ((EditText) screen.findViewById(field)).getError();
        // A null error means the field passed its check, so the caller gets null rather than an
        // exception.
        return error == null ? null : error.toString();
    }

    private static void press(Activity screen) {
        screen.findViewById(R.id.buttonSubmit).performClick();
    }

    /** Submits (choosing the wallet, 1 or 2, when asked) and returns the message shown. */
    private static String submit(Activity screen, int wallet) throws Exception {
        // Dialogs recorded earlier are reset so that the message read afterwards can only be one
        // raised by this submit.
        ShadowAlertDialog.reset();
        press(screen);
        // The wallet argument is 1-based and 0 means no wallet choice is expected, so 1 or 2 is
        // passed on as index 0 or 1.
        if (wallet > 0) ReportsOneTest.wallet(wallet - 1);
        return ReportsOneTest.message();
    }

    /** A member form with the member list loaded and the member picked. */
    private static <T extends Activity> T memberForm(Class<T> screen, String firm) throws Exception {
        // The member list is loaded before the activity is built, so the autocomplete can offer
        // the member that is picked next.
        ReportsOneTest.members();
        T form = Robolectric.buildActivity(screen).setup().get();
        ReportsOneTest.pick(form.findViewById(R.id.autoCompleteTextView1), firm);
        return form;
    }

    @Test
    public void topupTransferPaysThePickedMemberFromTheChosenWallet() throws Exception {
        SessionStore.setWalletCount(2);
        ReportsOneTest.members();
        TopupTransfer screen = Robolectric.buildActivity(TopupTransfer.class).setup().get();
        // Submitting with no member picked stops at the member field with the plsenterfirm error.
        assertEquals(screen.getString(R.string.plsenterfirm), refused(screen, R.id.autoCompleteTextView1));
        // a pick edited afterwards names no member
        ReportsOneTest.pick(screen.findViewById(R.id.autoCompleteTextView1), "kha");
        // Typing over a completed pick leaves text that is no longer a chosen member, so it must
        // be refused like an empty field.
        type(screen, R.id.autoCompleteTextView1, "GUP");
        ((EditText) screen.findViewById(R.id.autoCompleteTextView1)).setError(null);
        // The error from the first refusal was cleared on the line above, so this assertion can
        // only pass if the edited text raised it again.
        assertEquals(screen.getString(R.string.plsenterfirm), refused(screen, R.id.autoCompleteTextView1));
        ReportsOneTest.pick(screen.findViewById(R.id.autoCompleteTextView1), "gup");
        type(screen, R.id.et_amount, "1500");
        // With an amount but no payment mode, the form answers with a message rather than a field
        // error, so no wallet is chosen here.
        assertEquals(screen.getString(R.string.plsselectpaymode), submit(screen, 0));
        ((Spinner) screen.findViewById(R.id.sp_payment_mode)).setSelection(1);
        // 1500 and the member's 2.5% is more than the DMR wallet's 1500
        assertEquals("Insufficient balance (1500.00)", submit(screen, 2));
        // 1005 plus 2.5% is 1030.125, shown as 1030.13, which fits in the 1500 wallet.
        type(screen, R.id.et_amount, "1005");
        assertEquals("Topup of Rs 1030.13 to Gupta Mobile Point (RT201)", submit(screen, 2));
        // A successful topup empties the amount field ready for the next entry.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_amount)).getText().toString());
        // The balance is a "|"-joined pair; the second figure falls from 1500.00 by 1030.13 to
        // 469.87 while the first stays at 5000.00.
        StandIn.await(() -> SessionStore.getBalance().equals("5000.00|469.87"));
        assertEquals("5000.00|469.87", SessionStore.getBalance());
        RecyclerView list = Robolectric.buildActivity(TopupList.class).setup().get().findViewById(R.id.topuprcvreport);
        // The list already holds one row, so two rows mean the new topup has arrived, and it is
        // read at index 1.
        StandIn.await(() -> ReportsOneTest.count(list) == 2);
        String row = ReportsOneTest.row(list, 1);
        // The row carries the amount typed (1005.00) and, at its end, the amount with the member's
        // share added (1030.13).
        assertTrue(row, row.matches("Gupta Mobile Point\\|RT201\\|" + NOW + "\\|₹1005.00\\|Cash\\|" + NOW + "\\|₹1030.13"));
    }

    @Test
    public void memberDebitTakesTheAmountBackIntoTheAccount() throws Exception {
        // 2400 is above the member's 2300.75, so the server's refusal is shown; 300 then leaves
        // 2300.75 − 300 = 2000.75.
        memberdebit screen = memberForm(memberdebit.class, "kha");
        type(screen, R.id.et_amount, "0");
        // Zero is refused at the amount field itself, before any request is sent.
        assertEquals(screen.getString(R.string.plsentercrectamnt), refused(screen, R.id.et_amount));
        type(screen, R.id.et_amount, "2400");
        assertEquals("Insufficient balance (2300.75)", submit(screen, 0));
        type(screen, R.id.et_amount, "300");
        type(screen, R.id.remarks, "Returned");
        assertEquals("Rs 300.00 debited from Khan Communication (RT203)", submit(screen, 0));
        // the member's ledger for today
        MemberLedger ledger = Robolectric.buildActivity(MemberLedger.class).setup().get();
        // MemberLedger asks for its member in a dialog, so the pick goes to the autocomplete
        // inside the latest dialog, not the activity.
        ReportsOneTest.pick(ShadowDialog.getLatestDialog().findViewById(R.id.autoCompleteTextView1), "kha");
        ReportsOneTest.range(ledger, 0, 0);
        RecyclerView rows = ledger.findViewById(R.id.ledgerreport);
        StandIn.await(() -> ReportsOneTest.count(rows) > 0);
        String row = ReportsOneTest.row(rows, 0);
        // The ledger row names the signed-in code (RT100), appends the remark typed above, and
        // shows the member's balance after the debit.
        assertTrue(row, row.matches(NOW + "\\|Debit by RT100 Returned\\|Cr: 0.00\\|Dr: 300.00\\|Bal: 2000.75"));
        // The debited 300 goes back into the main figure of the account: 5000.00 + 300 = 5300.00,
        // with the second wallet unchanged.
        StandIn.await(() -> SessionStore.getBalance().equals("5300.00|1500.00"));
        assertEquals("5300.00|1500.00", SessionStore.getBalance());
    }

    @Test
    public void voucherEntryIsReportedAndLowersTheOutstanding() throws Exception {
        VoucherEntry screen = memberForm(VoucherEntry.class, "gup");
        type(screen, R.id.et_amount, "500");
        // Amount alone is not enough: the reference number is checked next and refused at its own
        // field.
        assertEquals(screen.getString(R.string.plsenterrefno), refused(screen, R.id.et_refno));
        type(screen, R.id.et_refno, "CASH-1");
        type(screen, R.id.remarks, "Paid");
        // The reply names the voucher number and the member's outstanding after the payment,
        // 1500.00 − 500 = 1000.00.
        assertEquals("Voucher V800000 of Rs 500.00 saved, outstanding Rs 1000.00", submit(screen, 0));
        VoucherReportsInput report = Robolectric.buildActivity(VoucherReportsInput.class).setup().get();
        RecyclerView list = report.findViewById(R.id.ledgerreport);
        // As with topups, the report holds one row beforehand, so the voucher just saved is the
        // second row at index 1.
        StandIn.await(() -> ReportsOneTest.count(list) == 2);
        String row = ReportsOneTest.row(list, 1);
        assertTrue(row, row.matches("V800000\\|" + NOW + "\\|Gupta Mobile Point\\|RT201\\|CASH-1\\|₹500.00\\|Paid"));
        TopupList topups = Robolectric.buildActivity(TopupList.class).setup().get();
        StandIn.await(() -> ReportsOneTest.count(topups.findViewById(R.id.topuprcvreport)) > 0);
        assertEquals("₹1700.00", ((TextView) topups.findViewById(R.id.txt_outstanding)).getText().toString());
    }

    @Test
    public void topupRequestToABankHomeLoadedIsPending() throws Exception {
        // The balance and the low and high limits are seeded directly because the request form
        // reads them from the session.
        SessionStore.setBalance("5000.00");
        SessionStore.setLimitLow("100");
        SessionStore.setLimitHigh("50000");
        // freshLogin is set so that building HomePage runs its first-login loading, which is what
        // fills the session's bank list awaited next.
        BaseActivity.freshLogin = true;
        Robolectric.buildActivity(HomePage.class).setup();
        StandIn.await(() -> SessionStore.getBankList().size() == 3);
        TopupRequest screen = Robolectric.buildActivity(TopupRequest.class).setup().get();
        type(screen, R.id.et_amount, "2500");
        // The amount alone reaches the bank check, which answers with a message, not a field
        // error.
        assertEquals(screen.getString(R.string.plsselectbank), submit(screen, 0));
        ((Spinner) screen.findViewById(R.id.sp_bank)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.sp_payment_mode)).setSelection(2);
        // The bank picked at index 2 is the one the reply names, and the reference typed here
        // appears in it as well.
        type(screen, R.id.et_refno, "UTR991");
        assertEquals("Topup request of Rs 2500.00 (HDFC Bank, Ref UTR991) sent", submit(screen, 0));
        RecyclerView list = Robolectric.buildActivity(TopupReceiveList.class).setup().get().findViewById(R.id.topuprcvreport);
        // The new request is the second row of two; its empty field and ₹0.00 show nothing
        // approved yet, and its status reads Pending.
        StandIn.await(() -> ReportsOneTest.count(list) == 2);
        String row = ReportsOneTest.row(list, 1);
        assertTrue(row, row.matches(NOW + "\\|₹2500.00\\|Bank Transfer\\|\\|₹0.00\\|Pay Service Pvt Ltd\\|Pending"));
    }

    @Test
    public void dthActivationIsATransactionFoundByTheMobileNumber() throws Exception {
        DTHActivation_connection screen = Robolectric.buildActivity(DTHActivation_connection.class).setup().get();
        Spinner operator = screen.findViewById(R.id.rc_operator);
        // The operator spinner fills in the background; two entries give index 1 as the first real
        // choice.
        StandIn.await(() -> operator.getCount() == 2);
        operator.setSelection(1);
        type(screen, R.id.et_name, "Mohan Lal");
        type(screen, R.id.mobile, "98123");
        // A five-digit mobile number is refused at the field with the length error before the
        // other fields are checked.
        assertEquals(screen.getString(R.string.mobilelength), refused(screen, R.id.mobile));
        type(screen, R.id.mobile, "9812345677");
        type(screen, R.id.et_address, "4 Tonk Road");
        type(screen, R.id.et_pincode, "302015");
        type(screen, R.id.et_amount, "350");
        // The activation reply carries the transaction number, which the status search below must
        // find by the customer's mobile.
        assertEquals("DTH activation successful. TRN No : 800000, Amount : 350.00", submit(screen, 0));
        TransactionStatus status = Robolectric.buildActivity(TransactionStatus.class).setup().get();
        type(status, R.id.trn_custMob, "9812345677");
        status.findViewById(R.id.btn_trnstatus).performClick();
        // The status screen starts its report only after the search returns, so the started intent
        // is what is waited for.
        StandIn.await(() -> shadowOf(status).peekNextStartedActivity() != null);
        TransactionStatusReport report = Robolectric.buildActivity(TransactionStatusReport.class).setup().get();
        RecyclerView rows = report.findViewById(R.id.listTrnReport);
        // Exactly one row matches this mobile number, and it begins with the same transaction
        // number 800000.
        assertEquals(1, ReportsOneTest.count(rows));
        assertTrue(ReportsOneTest.row(rows, 0).startsWith("800000|"));
    }
}
