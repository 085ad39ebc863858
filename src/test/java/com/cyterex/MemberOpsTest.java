/*
 * Exercises member registration, the wallet and discount moves, the account-opening link,
 * recharges and the grid tiles that open the named screens, each under Robolectric. Replies are
 * read through latest and message, which pick the newest message dialog while passing over
 * progress dialogs, and clickForMessage clicks and waits until that text changes. Every test
 * starts from a cleared, signed-in session with both BaseActivity start flags off. Several tests
 * also call StandIn.stop part-way to check that a failed request shows the common error and leaves
 * nothing busy.
 */
package com.cyterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyterex.adapter.HomeGridAdapter;
import com.cyterex.adapter.TopGridAdapter;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DbHelper;
import com.norvalia.common.SessionStore;
import com.norvalia.model.GridItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemberOpsTest {

    @Before
    public void setUp() throws Exception {
        SessionStore.clear();
        StandIn.signIn();
        // Both flags are turned off so that building a screen does not run first-start or
        // first-login loading unless a test sets a flag itself.
        BaseActivity.freshLogin = BaseActivity.freshStart = false;
    }

    /** The latest message dialog (not the progress dialog). */
    private static AlertDialog latest() {
        // ProgressDialog extends AlertDialog, so the type test alone would match it; the list is
        // walked from its newest end so the most recent message wins.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) return (AlertDialog) shown.get(i);
        }
        // Null means no message dialog has been shown since the last reset.
        return null;
    }

    private static String message() {
        // An empty string stands for no dialog so that callers can compare text without a null
        // check.
        return latest() == null ? "" : shadowOf(latest()).getMessage().toString();
    }

    /** Clicks and waits for a message other than the one shown before. */
    private static String clickForMessage(View button) throws InterruptedException {
        // The message is captured before the click so the wait below can tell a fresh reply from
        // the one already on screen.
        String before = message();
        button.performClick();
        StandIn.await(() -> !message().equals(before));
        return message();
    }

    private static void fill(Activity a, String... values) {
        // Values are matched to these fields by position, so fewer values fill only the leading
        // fields and the rest keep their text.
        int[] ids = {R.id.firm, R.id.fname, R.id.lname, R.id.mobile, R.id.email, R.id.pancard, R.id.aadharno, R.id.city, R.id.pincode};
        for (int i = 0; i < values.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    @Test
    public void registrationLoadsTheListsAndRegistersAMember() throws Exception {
        SessionStore.setMemberLevel("3");
        SessionStore.setLevelCount("4");
        Registration reg = Robolectric.buildActivity(Registration.class).setup().get();
        // Registration loads its lists in the background; two discount entries and a visible
        // scheme spinner mean loading has finished.
        StandIn.await(() -> reg.sDiscount.getCount() == 2 && reg.sscheme.getVisibility() == View.VISIBLE);
        assertEquals("Premium Retailers", reg.groupdd.get(1).getName());
        // the refresh link fills the emptied pattern table again
        new DbHelper(reg).clearTable(DbHelper.patternTable);
        // The old adapter is kept so the wait below passes only once the refresh has set a new
        // one, not on the count from the first load.
        Object before = reg.sDiscount.getAdapter();
        reg.findViewById(R.id.tvRefresh).performClick();
        StandIn.await(() -> reg.sDiscount.getAdapter() != before && reg.sDiscount.getCount() == 2);

        String[] member = {"Singh Mobiles", "Amit", "Singh", "9876500299", "amit@", "ABCDE1234F", "123412341234", "Jaipur", "302001"};
        fill(reg, member);
        reg.sState.setSelection(28);
        View register = reg.findViewById(R.id.btnRegister);
        // The first submit stops at the email field because "amit@" fails the format check, and
        // the error is read straight from the field.
        register.performClick();
        EditText email = reg.findViewById(R.id.email);
        assertEquals(reg.getString(R.string.plsenteremailformat), email.getError().toString());
        member[4] = "amit@singh.example";
        email.setText(member[4]);
        register.performClick();
        // The success dialog is an androidx AlertDialog, which latest does not look for, so it is
        // awaited and read directly.
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Member registered successfully. Member Code : RT204",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking OK only posts work to the main looper; idling it runs that work, which empties
        // the form, as the blank mobile field shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) reg.findViewById(R.id.mobile)).getText().toString());
        // the new member is in the member list
        LowBalanceMemList members = Robolectric.buildActivity(LowBalanceMemList.class).setup().get();
        // The member adapter is set once the list has loaded, so its presence means memberList can
        // be searched.
        StandIn.await(() -> members.memberAdapter != null);
        assertTrue(members.memberList.stream().anyMatch(m -> m.getMobileNo().equals("9876500299") && m.getFirmName().equals("Singh Mobiles")));
        // with the scheme shown and no state in the local table, a state is still asked for
        new DbHelper(reg).clearTable(DbHelper.stateTable);
        Registration noState = Robolectric.buildActivity(Registration.class).setup().get();
        StandIn.await(() -> noState.sDiscount.getCount() == 2 && noState.scheme_visible);
        fill(noState, member);
        // With the state table emptied, the new form has no state to pick, and the same member is
        // stopped at the state check with a message.
        assertEquals(reg.getString(R.string.plsenterstate), clickForMessage(noState.findViewById(R.id.btnRegister)));

        // at the last level no scheme is asked for
        SessionStore.setMemberLevel("4");
        Registration last = Robolectric.buildActivity(Registration.class).setup().get();
        StandIn.await(() -> last.sGroup.getCount() == 2);
        // An absence cannot be awaited, so the looper is idled 50 times with 10 ms sleeps to let
        // any late load run before asserting the scheme stays hidden.
        for (int i = 0; i < 50; i++, Thread.sleep(10)) shadowOf(Looper.getMainLooper()).idle();
        assertFalse(last.scheme_visible);
    }

    @Test
    public void registrationChecksTheFieldsInOrder() throws Exception {
        // offline: no list loads, so the discount check is reached last
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Registration reg = Robolectric.buildActivity(Registration.class).setup().get();
        assertFalse(StandIn.busy());
        // Each pair of ids[i] and next[i] is one step: the click must stop at ids[i] with an
        // error, then next[i] is typed there; mobile, PAN, Aadhaar and pincode appear twice, first
        // with a short value and then a full one.
        int[] ids = {R.id.firm, R.id.fname, R.id.lname, R.id.mobile, R.id.mobile, R.id.email, R.id.pancard, R.id.pancard,
                R.id.aadharno, R.id.aadharno, R.id.city, R.id.pincode, R.id.pincode};
        String[] next = {"F", "A", "B", "98765", "9876500299", "x@", "ABCDE123", "ABCDE1234F", "1234", "123412341234",
                "Jaipur", "30200", "302001"};
        for (int i = 0; i < ids.length; i++) {
            reg.findViewById(R.id.btnRegister).performClick();
            EditText field = reg.findViewById(ids[i]);
            // each click stops at the first failing check: empty, then too short, then the next field
            assertTrue(field.hasFocus() && field.getError() != null);
            // The error is cleared before the new text so the next step's assertion cannot pass on
            // an error left from this one.
            field.setError(null);
            field.setText(next[i]);
        }
        // Once every text field passes, the empty discount spinner is the last check and is
        // reported by message, not on a field.
        assertEquals(reg.getString(R.string.plsenterdiscount), clickForMessage(reg.findViewById(R.id.btnRegister)));
    }

    @Test
    public void walletTransferChecksTheAmountThenConfirmsAndShowsTheNewBalance() throws Exception {
        // User type 2 and a two-part balance make the screen show the second figure, 1500.00, as
        // the amount available to transfer.
        SessionStore.setUserType(2);
        SessionStore.setBalance("5000.00|1500.00");
        WalletTransfer wt = Robolectric.buildActivity(WalletTransfer.class).setup().get();
        EditText available = wt.findViewById(R.id.avamount), amount = wt.findViewById(R.id.samount);
        View submit = wt.findViewById(R.id.buttonSubmit);
        assertEquals("1500.00", available.getText().toString());
        // Each pair is an input and the message it must produce; "." and 0.5 are invalid, empty is
        // missing, and 1500.01 is one paisa above the 1500.00 available.
        for (String[] rule : new String[][] {{".", "Please Enter Valid Transfer Amount"}, {"", "Please Enter Transfer Amount"},
                {"0.5", "Please Enter Valid Transfer Amount"}, {"1500.01", "Insufficient Available Amount for Settlement"}}) {
            amount.setText(rule[0]);
            assertEquals(rule[1], clickForMessage(submit));
        }
        amount.setText("1000");
        // The first submit of 1000 opens a confirmation whose discount is 1.5% of 1000, that is
        // 15.00.
        assertEquals("Amount : 1000.0\nDisc(%) : 1.5\nDisc(Rs) : 15.00\nTransfer Amount : 1000.0\n", clickForMessage(submit));
        // Confirming moves 1000 from the second figure to the first: 5000 + 1000 = 6000.00 and
        // 1500 − 1000 = 500.00, and the available field follows.
        assertEquals("Rs 1000.00 transferred to the main wallet, discount Rs 15.00",
                clickForMessage(latest().getButton(DialogInterface.BUTTON_POSITIVE)));
        assertEquals("6000.00|500.00", SessionStore.getBalance());
        assertEquals("500.00", available.getText().toString());
        // the server gone at the confirm: the common error, and the progress closed
        amount.setText("100");
        clickForMessage(submit);
        // StandIn is stopped only after the confirmation is open, so it is the confirm's request
        // that fails.
        StandIn.stop();
        assertEquals(wt.getString(R.string.common_error), clickForMessage(latest().getButton(DialogInterface.BUTTON_POSITIVE)));
        // After the failure no request is left running, so the progress dialog is not left open.
        assertFalse(StandIn.busy());
        assertEquals(wt.getString(R.string.common_error), clickForMessage(submit));
        assertFalse(StandIn.busy());
    }

    @Test
    public void redeemChecksTheAmountMovesDiscountIntoBalanceAndTheHostRefreshes() throws Exception {
        SessionStore.setBalance("5000.00|1500.00");
        SessionStore.setDiscount("120.50");
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // The dialog is attached to a HomePage so that the host's refresh after success can be
        // observed.
        RedeemDiscountDialog dialog = new RedeemDiscountDialog(); // as the grids' "Redeem Discount" tile does
        dialog.show(home.getFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        // The amount field opens prefilled with the session's discount, 120.50.
        assertEquals("120.50", dialog.amountField.getText().toString());
        // Zero, one paisa above 120.50, and text that is no number are each refused locally, so
        // the dialog stays open.
        for (String out : new String[] {"0", "120.51", "abc"}) {
            dialog.amountField.setText(out);
            dialog.submitButton.performClick();
            assertTrue(dialog.getDialog().isShowing());
        }
        // a stale discount in the session lets 200 through; the server's refusal is shown
        SessionStore.setDiscount("500");
        dialog.amountField.setText("200");
        assertEquals("Insufficient discount balance (120.50)", clickForMessage(dialog.submitButton));
        // on success the dialog closes and the host refreshes the balance (GetBalance, then its broadcast)
        boolean[] refreshed = {false};
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed[0] = true;
            }
        }, new IntentFilter(BasePage.BALANCE_ACTION));
        dialog.amountField.setText("100");
        dialog.submitButton.performClick();
        StandIn.await(() -> refreshed[0]);
        assertEquals(null, dialog.getDialog());
        // Redeeming 100 leaves 120.50 − 100 = 20.50 of discount and raises the main figure from
        // 5000.00 to 5100.00.
        assertEquals("20.50", SessionStore.getDiscount());
        assertEquals("5100.00|1500.00", SessionStore.getBalance());
    }

    @Test
    public void psIndAccountOpeningOpensTheReturnedLink() throws Exception {
        PSINDActivity ps = Robolectric.buildActivity(PSINDActivity.class).setup().get();
        View submit = ps.findViewById(R.id.btn_submit);
        // Without an account type the screen answers with a message and opens nothing.
        assertEquals("Please Select Account Type", clickForMessage(submit));
        ((Spinner) ps.findViewById(R.id.sp_account_type)).setSelection(2);
        // Idling runs the spinner's selection callback so the chosen type is in place before the
        // submit.
        shadowOf(Looper.getMainLooper()).idle();
        submit.performClick();
        StandIn.await(() -> shadowOf(ps).peekNextStartedActivity() != null);
        Intent tab = shadowOf(ps).getNextStartedActivity();
        // The customtabs session extra shows the link is opened as a custom tab, not as a plain
        // browser intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        // The link carries a reference, the type picked at index 2 and the signed-in code RT100.
        assertTrue(tab.getDataString(), tab.getDataString().matches(
                "https://www\\.payservice\\.example/PSIND/AccountOpening\\.aspx\\?ref=PS\\d+&type=2&agent=RT100"));
        // A changed SMS password in the session makes the next request come back refused with a
        // message, and no tab opens.
        SessionStore.setSmsPwd("Wrong1");
        assertEquals("Invalid mobile number or SMS password", clickForMessage(submit));
        StandIn.stop();
        assertEquals(ps.getString(R.string.common_error), clickForMessage(submit));
        assertFalse(StandIn.busy());
    }

    /** Recharges through the form of a category (its first operator) and returns the message shown. */
    private static String recharge(int position, String number, String amount) throws Exception {
        // The position extra selects the recharge category; the form then lists that category's
        // operators and the first is used.
        RechargeActivity rc = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class).putExtra("position", position)).setup().get();
        // Operators load in the background, so the number and amount are typed only once the
        // spinner has entries.
        StandIn.await(() -> ((Spinner) rc.findViewById(R.id.rc_operator)).getCount() > 0);
        ((EditText) rc.findViewById(R.id.rc_number)).setText(number);
        ((EditText) rc.findViewById(R.id.rc_amount)).setText(amount);
        return clickForMessage(rc.findViewById(R.id.rc_submit));
    }

    @Test
    public void rechargeDebitsTheBalanceAndADownOperatorFailsWithoutTakingMoney() throws Exception {
        String done = recharge(0, "9812345611", "199");
        // The operator reference is matched by pattern because its digits vary; the balance then
        // drops by 199 from 5000.00 to 4801.00.
        assertTrue(done, done.matches("Recharge successful\\. TRN No : 800000, Operator Ref : AT\\d+, Amount : 199\\.00"));
        StandIn.await(() -> SessionStore.getBalance().equals("4801.00|1500.00"));
        assertEquals("4801.00|1500.00", SessionStore.getBalance());
        // 10001 is one above the upper limit in the message, so it is refused before any request
        // is made.
        assertEquals("Please enter an amount from 1 to 10000", recharge(0, "9812345611", "10001"));
        // electricity's JVVNL is down: a failed transaction, the balance as it was
        assertEquals("Recharge failed, JVVNL is down. TRN No : 800001", recharge(2, "210045", "300"));
        TransactionStatus status = Robolectric.buildActivity(TransactionStatus.class).setup().get();
        ((EditText) status.findViewById(R.id.trn_custMob)).setText("9812345611");
        status.findViewById(R.id.btn_trnstatus).performClick();
        StandIn.await(() -> shadowOf(status).peekNextStartedActivity() != null);
        RecyclerView list = Robolectric.buildActivity(TransactionStatusReport.class).setup().get().findViewById(R.id.listTrnReport);
        // The failed electricity recharge went to another number, so this mobile has only the one
        // successful transaction.
        assertEquals(1, list.getAdapter().getItemCount());
        // The failed recharge leaves the balance exactly as after the first one.
        assertEquals("4801.00|1500.00", SessionStore.getBalance());
    }

    private static Intent clickTile(Activity host, boolean top, int title) {
        // A one-tile grid whose title is the string under test drives the adapter's click handling
        // by title.
        ArrayList<GridItem> items = new ArrayList<>(Collections.singletonList(new GridItem(host.getString(title), R.drawable.icon)));
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new LinearLayoutManager(host));
        grid.setAdapter(top ? new TopGridAdapter(host, items) : new HomeGridAdapter(null, host, items));
        host.setContentView(grid);
        // RecyclerView creates its children only during layout, so measuring and laying out at 800
        // by 800 is needed before child 0 can be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 800);
        grid.getChildAt(0).performClick();
        // Null means the click started no activity at once.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void namedScreensOpenFromTheirMenuItems() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(TopupTransfer.class.getName(), clickTile(host, false, R.string.txt_topup).getComponent().getClassName());
        assertEquals(VoucherEntry.class.getName(), clickTile(host, false, R.string.txt_voucher).getComponent().getClassName());
        assertEquals(memberdebit.class.getName(), clickTile(host, false, R.string.txt_mdebit).getComponent().getClassName());
        assertEquals(DTHActivation_connection.class.getName(), clickTile(host, true, R.string.dth_activation).getComponent().getClassName());
        assertEquals(TopupRequest.class.getName(), clickTile(host, true, R.string.topuprequest).getComponent().getClassName());
        // the topup request list opens once GetTopupRequestList has loaded the pending requests
        assertEquals(null, clickTile(host, false, R.string.topuprequestlist));
        StandIn.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent list = shadowOf(host).getNextStartedActivity();
        TopupRequestList shown = Robolectric.buildActivity(TopupRequestList.class, list).setup().get();
        // The list opened with that intent shows the two pending requests.
        assertEquals(2, ((ListView) shown.findViewById(R.id.topuprequest_list)).getCount());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot-password link on the login screen opens ForgetPwd directly.
        login.findViewById(R.id.forgot_password).performClick();
        assertEquals(ForgetPwd.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
