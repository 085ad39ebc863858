/*
 * Robolectric tests of the UPI transfer screens: DMRUPIActivity opened with SPTP 50 or 15, and
 * ScanQRBarcodeActivity, all against the StandIn server. setUp clears the session, signs in, and
 * sets a location and a two-part balance, so every test starts from 5000.00 in the first figure.
 * The helpers type into fields, read them, tap and wait for a toast, wait for a new message
 * dialog, pick a saved recipient through the beneficiary dialog, and answer the confirmation and
 * result dialogs. After BarcodeDetector.scan and an idle of the main looper, the screen shows the
 * scanned payee.
 */
package com.cyterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyterex.commonUpi.DMRUPIActivity;
import com.cyterex.i4tUpi.ScanQRBarcodeActivity;
import com.norvalia.common.SessionStore;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpiTest {
    /**
     * A UPI payment URI: pa is the payee address, pn the URL-encoded payee name, cu the currency.
     */
    static final String QR = "upi://pay?pa=bigshop@upi&pn=Big%20Shop%20Stores&cu=INR";

    @Before
    public void setUp() throws Exception {
        // The session is cleared first so values set by an earlier test, such as a city, don't
        // carry into this one.
        SessionStore.clear();
        StandIn.signIn();
        SessionStore.setLatitude("26.91");
        SessionStore.setLongitude("75.78");
        // The balance holds two figures split by "|". The transfers below change only the first.
        SessionStore.setBalance("5000.00|1500.00");
    }

    /** The screen as the home screen's UPI grid item opens it. */
    static DMRUPIActivity upi(String sptp) {
        // The extras match those of the home screen's UPI item. SPTP chooses the service type,
        // which changes the form and its checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMRUPIActivity.class).putExtra("title", "UPI Transfer").putExtra("SPTP", sptp);
        return Robolectric.buildActivity(DMRUPIActivity.class, intent).setup().get();
    }

    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static String click(Activity a, int id) throws InterruptedException {
        // The reset makes the wait catch only a toast raised by this tap. If none comes, await
        // times out after ten seconds and null is returned.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a shown message dialog other than previous. */
    static AlertDialog awaitDialog(Dialog previous) throws InterruptedException {
        // The dialog passed in is skipped, so one left from an earlier step isn't returned again.
        // ProgressDialog is an AlertDialog subclass, so it must be excluded by name.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != previous && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog d) { return shadowOf(d).getMessage().toString(); }

    /** The beneficiary dialog: looks the sender up and taps the first saved recipient. */
    static void pickRecipient(Activity a, String sender) throws InterruptedException {
        a.findViewById(R.id.btnCheckBene).performClick();
        Dialog bene = ShadowDialog.getLatestDialog();
        ((EditText) bene.findViewById(R.id.sender_mobile)).setText(sender);
        bene.findViewById(R.id.btnSubmit).performClick();
        RecyclerView rv = bene.findViewById(R.id.rv_recipient);
        StandIn.await(() -> rv.getAdapter() != null);
        // Measure and layout make the RecyclerView create its view holders. Without them
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a recipient fills the form and closes the dialog.
        assertTrue(!bene.isShowing());
    }

    /** Yes on the confirmation, then OK on the result; returns the result's text. */
    static String confirm(AlertDialog confirm) throws InterruptedException {
        // Yes sends the transfer. The result then arrives in a new dialog, so awaitDialog skips
        // the confirmation.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = awaitDialog(confirm);
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the OK handler's work, such as clearing the form, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return message(done);
    }

    @Test
    public void senderLookupPickRecipientChargeConfirmAndTransfer() throws Exception {
        DMRUPIActivity a = upi("50");
        pickRecipient(a, "9812345601");
        // Picking the recipient fills the sender name and the payee's ID and name.
        assertEquals("Ramesh Kumar|suresh@okbank|Suresh Kumar", text(a, R.id.sender_name) + "|" + text(a, R.id.et_upi) + "|" + text(a, R.id.et_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_verified).getVisibility()); // ASTATUS 1
        type(a, R.id.et_amount, "250");
        type(a, R.id.pPin, StandIn.PASSWORD);
        a.findViewById(R.id.btnSubmit).performClick();
        AlertDialog charge = awaitDialog(null);
        // The amount is printed as a double (250.0) and the charge as 10.00.
        assertEquals("UPI ID : suresh@okbank\nName : Suresh Kumar\nAmount :250.0\nCharge :10.00", message(charge));
        assertTrue(confirm(charge).matches("Transaction successful\\. TRN No : \\d+, UTR : UTR\\d+, Amount : 250\\.00"));
        assertEquals("", text(a, R.id.et_upi));
        // 5000.00 − 250 − 10 charge = 4740.00. The second figure stays 1500.00.
        assertEquals("4740.00|1500.00", SessionStore.getBalance());
        // an ID that verify refuses is refused by the transfer too, and takes nothing
        String[] values = {"9812345601", "Ramesh Kumar", "ghost@okicici", "Ghost Payee", "100", StandIn.PASSWORD};
        int[] ids = {R.id.sender_mobile, R.id.sender_name, R.id.et_upi, R.id.et_name, R.id.et_amount, R.id.pPin};
        for (int i = 0; i < ids.length; i++) type(a, ids[i], values[i]);
        a.findViewById(R.id.btnSubmit).performClick();
        AlertDialog ghost = awaitDialog(null);
        // Reset before tapping yes, so the toast awaited is the refusal.
        ShadowToast.reset();
        ghost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid UPI ID ghost@okicici", ShadowToast.getTextOfLatestToast());
        // The refused transfer leaves the balance as it was.
        assertEquals("4740.00|1500.00", SessionStore.getBalance());
    }

    @Test
    public void verifyAndScan() throws Exception {
        DMRUPIActivity a = upi("50");
        type(a, R.id.sender_mobile, "9800000001");
        type(a, R.id.sender_name, "Asha Rao");
        type(a, R.id.et_upi, "bigshop");
        // An ID without '@' fails the format check and gets its own message.
        assertEquals("Please Enter Valid UPI ID", click(a, R.id.tv_verify));
        type(a, R.id.et_upi, "nobody@upi");
        assertEquals("Invalid UPI ID nobody@upi", click(a, R.id.tv_verify));
        type(a, R.id.et_upi, "bigshop@upi");
        assertEquals("UPI ID verified : Big Shop Stores", click(a, R.id.tv_verify));
        assertEquals("Big Shop Stores", text(a, R.id.et_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_verified).getVisibility());
        type(a, R.id.et_upi, "bigshop@up");
        // Editing the ID after verifying it hides the verified mark.
        assertEquals(View.GONE, a.findViewById(R.id.iv_verified).getVisibility());
        // the camera panel: a scanned UPI QR code fills the payee and closes it
        type(a, R.id.et_name, "");
        a.findViewById(R.id.layout_scantext).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_scandata).getVisibility());
        BarcodeDetector.scan(QR);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bigshop@upi|Big Shop Stores", text(a, R.id.et_upi) + "|" + text(a, R.id.et_name));
        assertEquals(View.GONE, a.findViewById(R.id.layout_scandata).getVisibility());
        // the name wherever it stands, and none when the code has none
        BarcodeDetector.scan("upi://pay?pn=Corner%20Cafe&pa=cafe@upi");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cafe@upi|Corner Cafe", text(a, R.id.et_upi) + "|" + text(a, R.id.et_name));
        // With no pn, the name is set empty, replacing "Corner Cafe".
        BarcodeDetector.scan("upi://pay?pa=stall@upi");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stall@upi|", text(a, R.id.et_upi) + "|" + text(a, R.id.et_name));
    }

    /** Service type 15: the states, the submit checks in their order, and the recipient's details the transfer keeps. */
    @Test
    public void serviceFifteenChecksInOrderAndKeepsTheRecipientDetails() throws Exception {
        DMRUPIActivity a = upi("15");
        Spinner state = a.findViewById(R.id.sp_state);
        ShadowToast.reset();
        // The session city is used to prefill the city field once the lookup finds nothing.
        SessionStore.setCity("Jaipur");
        type(a, R.id.et_upi, "meena.s@okaxis");
        // Advancing the main looper's clock by 1.2 s lets the lookup set off by typing the ID run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No details saved for this UPI ID, please enter them", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, state.getVisibility());
        // The address stays empty and the city comes from the session.
        assertEquals("|Jaipur", text(a, R.id.et_address) + "|" + text(a, R.id.et_city));
        // Clearing these fields makes each submit check below fail in turn.
        for (int id : new int[]{R.id.et_upi, R.id.et_address, R.id.et_city, R.id.et_email, R.id.et_pincode}) type(a, id, "");
        // Each row gives the message the next submit shows, then the field and value entered after
        // it. Where a value is rejected, the next row repeats its message. For example, "." makes
        // the next submit say "Please enter correct amount", and so does "0", until "300" passes.
        Object[][] steps = {
                {R.id.sender_mobile, "9812345601", "Please Enter Sender Mobile No"},
                {R.id.sender_name, "Ramesh Kumar", "Please Enter Sender Name"},
                {R.id.et_upi, "meena.s", "Please Enter UPI ID"},
                {R.id.et_upi, "meena.s@okaxis", "Please Enter Valid UPI ID"},
                {R.id.et_name, "Me", "Please Enter Name"},
                {R.id.et_name, "Meena Singh", "Please Enter Name"},
                {R.id.et_amount, ".", "Please enter amount"},
                {R.id.et_amount, "0", "Please enter correct amount"},
                {R.id.et_amount, "300", "Please enter correct amount"},
                {R.id.pPin, "1111", "Please Enter Valid SMS PIN"},
                {R.id.pPin, StandIn.PASSWORD, "Please Enter Valid SMS PIN"},
                {R.id.et_email, "meena@mail.example", "Please Enter Email"},
                {R.id.et_aadhaar, "123", "Please Enter Last 4 Digits of Aadhaar No"},
                {R.id.et_aadhaar, "4321", "Please Enter Last 4 Digits of Aadhaar No"},
                {R.id.et_pan, "PQRSX5678K", "Please Enter PAN No"},
                {R.id.et_address, "7 Lake Road", "Please Enter Address"},
                {R.id.et_city, "Udaipur", "Please Enter City"},
                {R.id.sp_state, "28", "Please Select State"},
                {R.id.et_pincode, "313001", "Please Enter Pin Code"}};
        for (Object[] step : steps) {
            assertEquals(step[2], click(a, R.id.btnSubmit));
            // The state is chosen by spinner position, not typed.
            if (step[0].equals(R.id.sp_state)) state.setSelection(28);
            else type(a, (Integer) step[0], (String) step[1]);
        }
        // With every check passed, submitting shows the charge dialog.
        a.findViewById(R.id.btnSubmit).performClick();
        AlertDialog charge = awaitDialog(null);
        assertEquals("UPI ID : meena.s@okaxis\nName : Meena Singh\nAmount :300.0\nCharge :10.00", message(charge));
        assertTrue(confirm(charge).startsWith("Transaction successful."));
        // A successful transfer clears the PAN field.
        assertEquals("", text(a, R.id.et_pan));

        // A new screen for the same ID: the lookup now returns the details the transfer saved.
        DMRUPIActivity b = upi("15");
        type(b, R.id.et_upi, "meena.s@okaxis");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // The PAN field fills only when the lookup reply has been applied.
        StandIn.await(() -> !text(b, R.id.et_pan).isEmpty());
        assertEquals("4321|PQRSX5678K|7 Lake Road|Udaipur|313001|meena@mail.example", String.join("|", text(b, R.id.et_aadhaar),
                text(b, R.id.et_pan), text(b, R.id.et_address), text(b, R.id.et_city), text(b, R.id.et_pincode), text(b, R.id.et_email)));
    }

    @Test
    public void qrPaySavedPayeeScanVerifyConfirmAndTransfer() throws Exception {
        // The controller is kept to pause, resume and destroy the screen later.
        ActivityController<ScanQRBarcodeActivity> screen = Robolectric.buildActivity(ScanQRBarcodeActivity.class).setup();
        ScanQRBarcodeActivity a = screen.get();
        pickRecipient(a, "9812345601");
        assertEquals("Ramesh Kumar|suresh@okbank", text(a, R.id.sender_name) + "|" + text(a, R.id.et_upi));
        BarcodeDetector.scan(QR);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bigshop@upi|Big Shop Stores", text(a, R.id.et_upi) + "|" + text(a, R.id.et_name));
        // Verifying doesn't check the amount, so "." gets through until submit.
        type(a, R.id.et_amount, ".");
        a.findViewById(R.id.tv_verify).performClick();
        AlertDialog verified = awaitDialog(null);
        assertEquals("Verify Successfully \nUPI ID verified : Big Shop Stores", message(verified));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_verified).getVisibility());
        type(a, R.id.et_pin, StandIn.PASSWORD);
        a.findViewById(R.id.btnSubmit).performClick();
        // The previous dialog is passed so the verify dialog isn't taken as the new one.
        AlertDialog wrong = awaitDialog(verified);
        assertEquals("Please enter correct amount", message(wrong));
        type(a, R.id.et_amount, "500");
        a.findViewById(R.id.btnSubmit).performClick();
        AlertDialog sure = awaitDialog(wrong);
        // This screen's confirmation prints "UPi ID" and the amount as typed, with no charge line.
        assertEquals("UPi ID : bigshop@upi\nName : Big Shop Stores\nAmount :500", message(sure));
        assertTrue(confirm(sure).endsWith("Amount : 500.00"));
        assertEquals("", text(a, R.id.et_upi));
        // The balance can change after the result dialog, hence the wait. It ends 510 below the
        // 5000.00 that setUp set.
        StandIn.await(() -> SessionStore.getBalance().startsWith("4490.00"));
        assertEquals("4490.00|1500.00", SessionStore.getBalance());
        // after a resume the scanner reads a code that ends at the payee address, or names it later
        screen.pause().resume();
        BarcodeDetector.scan("upi://pay?pa=stall@upi");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stall@upi|", text(a, R.id.et_upi) + "|" + text(a, R.id.et_name));
        screen.pause().resume();
        // pn after cu is still found.
        BarcodeDetector.scan("upi://pay?pa=cafe@upi&cu=INR&pn=Corner%20Cafe");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cafe@upi|Corner Cafe", text(a, R.id.et_upi) + "|" + text(a, R.id.et_name));
        // with location granted, the screen's location updates end with it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A new screen is built, because the first one was created before the grants.
        ActivityController<ScanQRBarcodeActivity> located = Robolectric.buildActivity(ScanQRBarcodeActivity.class).setup();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        located.destroy();
        // Destroying the screen removes its location listeners.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    /** A request that fails on the network closes its progress dialog. */
    @Test
    public void aFailedRequestClosesItsProgressDialog() throws Exception {
        // All three screens are built while the server still runs, so only the requests below
        // fail.
        DMRUPIActivity a = upi("50");
        DMRUPIActivity fifteen = upi("15");
        ScanQRBarcodeActivity qr = Robolectric.buildActivity(ScanQRBarcodeActivity.class).setup().get();
        // stop removes the server, so every later request fails to connect.
        StandIn.stop();
        String error = a.getString(R.string.common_error);
        type(a, R.id.sender_mobile, "9800000001");
        type(a, R.id.sender_name, "Asha Rao");
        type(a, R.id.et_upi, "bigshop@upi");
        // A failed verify shows the common error as a toast and leaves no progress dialog.
        assertEquals(error, click(a, R.id.tv_verify));
        assertFalse(StandIn.busy());
        for (Activity screen : new Activity[]{a, qr}) {
            // Each screen's beneficiary lookup must close its progress dialog when it fails.
            screen.findViewById(R.id.btnCheckBene).performClick();
            Dialog bene = ShadowDialog.getLatestDialog();
            ((EditText) bene.findViewById(R.id.sender_mobile)).setText("9812345601");
            bene.findViewById(R.id.btnSubmit).performClick();
            StandIn.await(() -> !StandIn.busy());
            assertFalse(StandIn.busy());
        }
        // The latest message dialog from these failed lookups shows the common error.
        assertEquals(error, StandIn.awaitMessage());
        ShadowToast.reset();
        type(fifteen, R.id.et_upi, "meena.s@okaxis");
        // The delayed lookup for service type 15 fails too, and reports the common error as a
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertFalse(StandIn.busy());
    }
}
