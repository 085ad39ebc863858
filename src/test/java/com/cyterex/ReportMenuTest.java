/*
 * Opens AccountReport with the title the report menu would pass, then checks the rows each report
 * shows. open builds the screen from a string-resource title. Tests then feed a date range or a
 * wallet choice through ReportsOneTest's helpers and read the list with rows, which waits for an
 * exact row count before joining the rows as lines. The UPI test first makes a transfer through
 * UpiTest's helpers, so the report has a row from today. Each test starts signed in with one
 * wallet.
 */
package com.cyterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.common.SessionStore;
import com.cyterex.commonUpi.DMRUPIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account's own reports that the report menu opens (AccountReport), each for a range that leaves a row out. */
@RunWith(RobolectricTestRunner.class)
public class ReportMenuTest {

    @Before
    public void setUp() throws Exception {
        StandIn.signIn();
        // One wallet by default. The ledger test raises this to two, and a wallet choice is then
        // picked from the latest alert dialog.
        SessionStore.setWalletCount(1);
    }

    /** The report screen as the report menu opens it for the title. */
    static AccountReport open(int title) {
        // The title extra is the resolved text of the resource, not the resource id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountReport.class)
                .putExtra("title", RuntimeEnvironment.getApplication().getString(title));
        return Robolectric.buildActivity(AccountReport.class, intent).setup().get();
    }

    /** Waits for the rows and returns them, one line each. */
    static String rows(AccountReport screen, int count) throws Exception {
        RecyclerView list = screen.findViewById(R.id.ledgerreport);
        // Waits for exactly count rows. A list with no adapter counts as -1, so a screen that has
        // not loaded keeps the wait going.
        StandIn.await(() -> ReportsOneTest.count(list) == count);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ReportsOneTest.count(list); i++) {
            out.append(ReportsOneTest.row(list, i)).append('\n');
        }
        return out.toString();
    }

    @Test
    public void myLedgerListsTheAccountsOwnEntriesOfTheChosenWallet() throws Exception {
        SessionStore.setWalletCount(2);
        AccountReport screen = open(R.string.lbl_myledger);
        // Captured before the range is set, so the later check sees that choosing the range and
        // wallet closed this filter.
        Dialog filter = ShadowDialog.getLatestDialog();
        // The range runs from three days ago to today.
        ReportsOneTest.range(screen, 3, 0);
        // With two wallets a choice dialog opens, and its first item is clicked.
        ReportsOneTest.wallet(0);
        assertEquals(ReportsOneTest.date(2) + " 10:15|Recharge 9812345601|Cr: 0.00|Dr: 199.00|Bal: 5000.00\n", rows(screen, 1));
        assertFalse(filter.isShowing());
    }

    @Test
    public void earningReportListsTheDiscountsCreditedAndTheirTotal() throws Exception {
        AccountReport screen = open(R.string.earning_report);
        // Pressing the filter's button with no range chosen asks for today, when nothing was
        // earned.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick(); // today: nothing earned
        assertEquals("No Record Found", ReportsOneTest.message());
        ReportsOneTest.range(screen, 3, 0);
        // Two rows come back: the single discount and the total row.
        assertEquals(ReportsOneTest.date(2) + " 10:15|Discount on TRN 700101|₹4.98\nTotal|₹4.98\n", rows(screen, 2));
    }

    @Test
    public void upiTransferReportListsTheRangesTransfersWithTheirPayee() throws Exception {
        SessionStore.setLatitude("26.91");
        SessionStore.setLongitude("75.78");
        DMRUPIActivity upi = UpiTest.upi("50");
        UpiTest.pickRecipient(upi, "9812345601");
        UpiTest.type(upi, R.id.et_amount, "250");
        UpiTest.type(upi, R.id.pPin, StandIn.PASSWORD);
        upi.findViewById(R.id.btnSubmit).performClick();
        // The transfer is made first so that today's report has a Success row.
        assertTrue(UpiTest.confirm(UpiTest.awaitDialog(null)).startsWith("Transaction successful"));

        AccountReport screen = open(R.string.i4tUpi_report);
        // The range runs from two days ago to today. The older failed row is listed first.
        ReportsOneTest.range(screen, 2, 0);
        String[] shown = rows(screen, 2).split("\n");
        assertEquals(ReportsOneTest.date(1) + " 11:35|700100|bigshop@upi|Big Shop Stores|₹800.00|Failed", shown[0]);
        // The new transfer's time and reference vary, so that row is matched with a pattern.
        assertTrue(shown[1], shown[1].matches(ReportsOneTest.date(0) + " \\d\\d:\\d\\d\\|\\d+\\|suresh@okbank\\|Suresh Kumar\\|₹250.00\\|Success"));
    }

    @Test
    public void discountMatrixListsEachServiceWithTheAccountsDiscount() throws Exception {
        AccountReport screen = open(R.string.discount_matrix);
        // The discount matrix has no date filter: its filter button is hidden and the six rows
        // load straight away.
        assertEquals(View.GONE, screen.findViewById(R.id.fab_filter).getVisibility());
        assertEquals("Airtel Prepaid|3.50%\nJio Prepaid|4.00%\nTata Play DTH|2.75%\nAirtel Postpaid|0.00%\nUPI Transfer|0.00%\nJVVNL Electricity|0.00%\n",
                rows(screen, 6));
    }

    @Test
    public void productOrderStatusListsTheRangesOrders() throws Exception {
        AccountReport screen = open(R.string.prod_ord_status);
        // Three days ago to today returns two of the orders.
        ReportsOneTest.range(screen, 3, 0);
        assertEquals(ReportsOneTest.date(2) + " 17:10|SO2102|Fingerprint scanner|₹3199.00|Pending\n"
                + ReportsOneTest.date(0) + " 09:05|SO2103|Paper rolls (10)|₹350.00|Cancelled\n", rows(screen, 2));
    }
}
