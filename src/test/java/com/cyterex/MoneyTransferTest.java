/*
 * Drives the money-transfer send screen under Robolectric: the home screen's hand-off, sender
 * lookup, sender enrolment with and without an OTP step, and a transfer's charge, confirmation,
 * balance change and receipt printing. The static helpers build the screen with an SPTP extra,
 * type into fields and click buttons, then block on StandIn.await until a new alert dialog that is
 * not a progress dialog appears or the screen changes. The dialog helpers compare against the
 * latest dialog seen before the action, so each step must capture that dialog before it clicks.
 * Every test starts signed in with a fixed location in SessionStore.
 */
package com.cyterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.common.SessionStore;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest {

    @Before
    public void setUp() throws Exception {
        // Sign-in and location go into SessionStore before any screen is built, so each screen
        // created in a test starts from the same session.
        StandIn.signIn();
        SessionStore.setLatitude("26.91");
        SessionStore.setLongitude("75.78");
        SessionStore.setAccuracy("10");
    }

    /** The screen as DMRCMNHome opens it for the DMR (SPTP 2) or payout (SPTP 5) grid item. */
    static DMRCMNBMTSend send(String sptp) {
        // isPayout is always false here, whatever SPTP is passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMRCMNBMTSend.class)
                .putExtra("SPTP", sptp).putExtra("title", "Money Transfer").putExtra("isPayout", false);
        // setup() runs create, start, post-create, resume and visible, so the returned activity
        // already has its views inflated and can be searched with findViewById.
        return Robolectric.buildActivity(DMRCMNBMTSend.class, intent).setup().get();
    }

    /**
     * The cast is unchecked, so id must name an EditText under root. The root may be an activity's
     * decor view or a dialog's.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(android.app.Activity a, int id) {
        // An empty label gives "", which the search wait uses to tell that no sender name is shown
        // yet.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a showing dialog other than previous (not the progress dialog). */
    static AlertDialog awaitDialog(AlertDialog previous) throws InterruptedException {
        // The latest dialog is read again after the wait, so it is the one shown() accepted unless
        // another dialog opened in between.
        StandIn.await(() -> shown(previous));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static boolean shown(AlertDialog previous) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so the instanceof check is what stops a loading
        // dialog from counting as the answer. A null previous accepts any showing dialog.
        return d != null && d != previous && d.isShowing() && !(d instanceof android.app.ProgressDialog);
    }

    static String message(AlertDialog d) {
        // String.valueOf turns a missing message into "null" instead of throwing, so the
        // comparison fails with a readable value.
        return String.valueOf(shadowOf(d).getMessage());
    }

    static AlertDialog search(DMRCMNBMTSend a, String mobile) throws InterruptedException {
        // This is captured before the click so that a dialog left open from an earlier step is not
        // mistaken for this lookup's answer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        type(a.getWindow().getDecorView(), R.id.customer_mobile, mobile);
        a.findViewById(R.id.btnSearch).performClick();
        // By operator precedence the wait ends on shown(before), or on a filled sender name while
        // the latest dialog (the progress dialog) has closed.
        StandIn.await(() -> shown(before) || !text(a, R.id.txt_sender_name).isEmpty() && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The result is null after a successful lookup, so callers assert null for a known sender
        // and use the returned dialog for an error or the enrolment form.
        return shown(before) ? ShadowAlertDialog.getLatestAlertDialog() : null;
    }

    static void pickRecipient(DMRCMNBMTSend a) {
        RecyclerView rv = a.findViewById(R.id.rv_recipient);
        // Robolectric does not lay views out by itself. The list is measured and laid out in a
        // 1000 by 1000 box so that position 0 has a view holder to click.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void homeHandsSptpTitleAndPayoutFlagOn() {
        // These extras mimic the payout grid item, which the home screen must pass on to the send
        // screen.
        Intent fromGrid = new Intent(RuntimeEnvironment.getApplication(), DMRCMNHome.class)
                .putExtra("title", "Payout").putExtra("SPTP", "5").putExtra("isPayout", true);
        DMRCMNHome home = Robolectric.buildActivity(DMRCMNHome.class, fromGrid).setup().get();
        // getNextStartedActivity removes the intent the home screen started during setup, so the
        // send screen is built from exactly what was sent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DMRCMNBMTSend.class.getName(), next.getComponent().getClassName());
        DMRCMNBMTSend a = Robolectric.buildActivity(DMRCMNBMTSend.class, next).setup().get();
        assertEquals("Payout", a.getTitle().toString());
        assertEquals(StandIn.MOBILE, text(a, R.id.customer_mobile)); // payout: the member is the sender
    }

    @Test
    public void lookupListsRecipientsAndUnknownSenderOpensEnrolment() throws Exception {
        // SPTP 2 is the DMR flow.
        DMRCMNBMTSend a = send("2");
        // Five digits fail the length check and are answered with a dialog.
        assertEquals("Kindly Provide 10 Digit Customer Mobile No.", message(search(a, "98123")));
        // null means no dialog appeared: the sender was found and the recipient list was filled.
        assertNull(search(a, "9812345602"));
        assertEquals("Sender Name : Priya Nair", text(a, R.id.txt_sender_name));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_recipient)).getAdapter().getItemCount());

        // An unknown number opens the enrolment dialog with that number filled in, shows the enrol
        // layout and clears the earlier sender's name.
        AlertDialog enrol = search(a, "9812345677");
        assertEquals("9812345677", ((EditText) enrol.findViewById(R.id.sender_mobile)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.enroll_layout).getVisibility());
        assertEquals("", text(a, R.id.txt_sender_name));
    }

    @Test
    public void enrolmentChecksRunInOrder() throws Exception {
        View form = search(send("5"), "9812345677").getWindow().getDecorView();
        // Clearing the filled-in number makes the first check, an empty mobile, fail.
        type(form, R.id.sender_mobile, "");
        // field[i] is where focus must land after the i-th failed submit. sender_mobile appears
        // twice because an empty number and a short number are separate checks.
        int[] field = {R.id.sender_mobile, R.id.sender_mobile, R.id.et_first_name, R.id.et_last_name, R.id.et_address, R.id.et_pincode, R.id.et_city};
        // fix[i] repairs the i-th failure. For example, i=0 reports the empty mobile and then
        // "98123" is typed, and i=1 reports it as short and then the full number is typed. fix has
        // six entries against seven checks, so the city failure is the last one and stays unfixed.
        String[] fix = {"98123", "9812345677", "Meena", "Joshi", "4 Lake Road", "302005"};
        String[] says = {"Sender Mobile No.", "10 Digit Sender Mobile No.", "Sender Name", "Sender Name", "Sender Address", "Sender Pincode", "Sender City"};
        for (int i = 0; i < field.length; i++) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            form.findViewById(R.id.btnSubmit).performClick();
            // The last name reports "Sender Name" as the first name does. says[i] is used as the
            // assertion message, so a failure shows which step broke.
            assertEquals("Kindly Provide " + says[i], message(awaitDialog(before)));
            assertTrue(says[i], form.findViewById(field[i]).isFocused());
            if (i < fix.length) type(form, field[i], fix[i]);
        }
    }

    static AlertDialog enrol(DMRCMNBMTSend a, String mobile) throws InterruptedException {
        // Fills every enrolment field with valid values and submits. The returned dialog is the
        // success message for SPTP 5 and the OTP view for SPTP 2, as the two tests below show.
        AlertDialog enrol = search(a, mobile);
        View form = enrol.getWindow().getDecorView();
        type(form, R.id.et_first_name, "Meena");
        type(form, R.id.et_last_name, "Joshi");
        type(form, R.id.et_address, "4 Lake Road");
        type(form, R.id.et_pincode, "302005");
        type(form, R.id.et_city, "Jaipur");
        form.findViewById(R.id.btnSubmit).performClick();
        // Passing the enrolment dialog as previous skips it and waits for the next one.
        return awaitDialog(enrol);
    }

    @Test
    public void enrolmentWithoutOtpLooksTheNewSenderUp() throws Exception {
        DMRCMNBMTSend a = send("5");
        AlertDialog done = enrol(a, "9812345677");
        assertEquals("Customer Meena registered successfully", message(done));
        // OK on the success message starts a lookup of the new number, which fills the sender name
        // and hides the enrol layout.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> !text(a, R.id.txt_sender_name).isEmpty());
        assertEquals("Sender Name : Meena Joshi", text(a, R.id.txt_sender_name));
        assertEquals(View.GONE, a.findViewById(R.id.enroll_layout).getVisibility());
    }

    @Test
    public void enrolmentWithOtpOpensTheOtpView() throws Exception {
        DMRCMNBMTSend a = send("2");
        AlertDialog otp = enrol(a, "9812345677");
        View view = otp.getWindow().getDecorView();
        type(view, R.id.otp, "111111");
        view.findViewById(R.id.btnAccept).performClick();
        // A wrong OTP gets an error dialog and leaves the OTP view open, so the same view is
        // reused for the retry.
        AlertDialog wrong = awaitDialog(otp);
        assertEquals("Please enter the valid OTP sent to 9812345677", message(wrong));
        assertEquals("", text(a, R.id.txt_sender_name));

        type(view, R.id.otp, "482913"); // the stand-in's OTP
        view.findViewById(R.id.btnAccept).performClick();
        // Waiting past the error dialog catches the verification message.
        assertEquals("Sender Meena Joshi verified", message(awaitDialog(wrong)));
        assertEquals("Sender Name : Meena Joshi", text(a, R.id.txt_sender_name));
        assertTrue(!otp.isShowing());
    }

    static AlertDialog askCharge(DMRCMNBMTSend a, String amount, boolean imps) throws InterruptedException {
        // Sets the amount, then checks the first radio of rb_imps's group for IMPS or the second
        // for NEFT before pressing transfer.
        type(a.getWindow().getDecorView(), R.id.et_amount, amount);
        ((RadioButton) ((RadioGroup) a.findViewById(R.id.rb_imps).getParent()).getChildAt(imps ? 0 : 1)).setChecked(true);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.btnTransfer).performClick();
        // The returned dialog may be an error, the payout info dialog or the OTP confirmation.
        return awaitDialog(before);
    }

    static AlertDialog confirm(AlertDialog d) throws InterruptedException {
        // The positive button of the charge dialog sends the transfer. The result text doubles as
        // the assertion message, so an unexpected reply shows in the failure.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog result = awaitDialog(d);
        assertTrue(message(result), message(result).startsWith("Transaction successful."));
        return result;
    }

    @Test
    public void transferChargeConfirmResultAndReceipt() throws Exception {
        DMRCMNBMTSend a = send("5"); // payout: the info dialog confirms
        search(a, "9812345602");
        pickRecipient(a);
        // 6000 is more than the balance of 5000.00 quoted in the message, so the transfer stops
        // before any confirmation.
        assertEquals("Insufficient balance (5000.00)", message(askCharge(a, "6000", true)));
        AlertDialog info = askCharge(a, "1000", true);
        assertEquals("Recpient Name : Anita Nair\nBank Name : State Bank of India\nA/c no : 30098765432\nMobile No : 9812345698\n"
                + "Amount : 1000\nTrnMode : IMPS\nCharge : 10.00", message(info));
        AlertDialog result = confirm(info);
        // The balance drops by amount plus charge: 5000.00 - 1000 - 10.00 = 3990.00. startsWith
        // leaves room for any text stored after it.
        assertTrue(SessionStore.getBalance(), SessionStore.getBalance().startsWith("3990.00"));

        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Print
        // Idling the main looper runs the posted work that loads the receipt HTML into the
        // WebView.
        shadowOf(Looper.getMainLooper()).idle();
        // printWebView is private to DMRCMNBasePage, so reflection reads it. It holds the
        // receipt's WebView while printing.
        Field f = DMRCMNBasePage.class.getDeclaredField("printWebView");
        f.setAccessible(true);
        WebView receipt = (WebView) f.get(a);
        String html = shadowOf(receipt).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Anita Nair") && html.contains("30098765432") && html.contains("IMPS") && html.contains("Priya Nair"));
        shadowOf(receipt).getWebViewClient().onPageFinished(receipt, null); // the page has loaded
        // Robolectric has no print service: PrintManager.print logs that the feature is missing
        assertTrue(ShadowLog.getLogsForTag("PrintManager").stream().anyMatch(l -> l.msg.contains("print not available")));
        // The field is null once printing has been handed off, so the WebView is no longer held.
        assertNull(f.get(a));

        DMRCMNBMTSend dmr = send("2"); // DMR: the confirmation takes the OTP
        search(dmr, "9812345602");
        pickRecipient(dmr);
        AlertDialog otp = askCharge(dmr, "500", false);
        // NEFT at 500 still carries a 10.00 charge.
        assertTrue(message(otp), message(otp).contains("TrnMode : NEFT\nCharge : 10.00"));
        ((EditText) shadowOf(otp).getView()).setText("482913");
        // The OTP was typed into the dialog's own EditText view before confirm presses the
        // positive button.
        confirm(otp);
        // 3990.00 - 500 - 10.00 = 3480.00.
        assertTrue(SessionStore.getBalance(), SessionStore.getBalance().startsWith("3480.00"));

        // After StandIn.answerEmpty, requests to AppService.asmx get an empty answer, and both the
        // transfer and the lookup must fall back to the common error text.
        StandIn.answerEmpty("AppService.asmx");
        AlertDialog blank = askCharge(dmr, "500", false);
        AlertDialog lookup = search(dmr, "9812345602");
        assertEquals(dmr.getString(R.string.common_error), message(blank));
        assertEquals(dmr.getString(R.string.common_error), message(lookup));
        assertTrue(!StandIn.busy());
    }
}
