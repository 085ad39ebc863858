/*
 * Robolectric tests of sign-in and of the screens reachable before sign-in. login() builds a fresh
 * LoginActivity, fills the user, password and remember box, and presses the button. Replies come
 * through StandIn, started in setUp, and tests wait on its helpers for them. The tests cover the
 * OTP dialog on a device not yet validated, remembering or clearing the saved pair, input checks
 * made before any request, the footer links, the login and enquiry tabs, and the forgot-password
 * and enquiry forms.
 */
package com.cyterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.norvalia.HelperLib.DbHelper;
import com.norvalia.common.SessionStore;
import com.sun.net.httpserver.HttpContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private static LoginActivity login(String user, String password, boolean remember) {
        // Each call builds a new activity, so a test can log in again and inspect that screen's
        // own state.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.chkRem)).setChecked(remember);
        activity.findViewById(R.id.btn).performClick();
        return activity;
    }

    private static OtpDialog awaitOtpDialog(LoginActivity activity) throws Exception {
        // The OTP dialog is a framework dialog fragment tagged dialog; polling for the tag waits
        // out the login reply.
        StandIn.await(() -> activity.getFragmentManager().findFragmentByTag("dialog") != null);
        return (OtpDialog) activity.getFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void goodLoginFillsTheSessionAndRemembersTheUser() throws Exception {
        LoginActivity activity = login(StandIn.MOBILE, StandIn.PASSWORD, true);
        // a device that never validated an OTP for this user is asked for one
        assertTrue(awaitOtpDialog(activity) != null);
        // The session is already filled while the OTP dialog is up: balance 5000.00|1500.00, the
        // mobile number, and level 3.
        assertEquals("5000.00|1500.00", SessionStore.getBalance());
        assertEquals(StandIn.MOBILE, SessionStore.getMobileNo());
        assertEquals("3", SessionStore.getMemberLevel());
        // once the permissions are granted the device's last location is kept, its accuracy too
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Granting exactly what was asked, then answering request code 1 with an all-zero result
        // array, which is all PERMISSION_GRANTED, lets the activity read the last known location.
        shadowOf(activity.getApplication()).grantPermissions(asked);
        LocationManager locations = activity.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        // Only longitude and accuracy are set; latitude is left unset and is not checked.
        fix.setLongitude(75.8);
        fix.setAccuracy(7);
        for (String provider : locations.getAllProviders()) shadowOf(locations).setLastKnownLocation(provider, fix);
        activity.onRequestPermissionsResult(1, asked, new int[asked.length]);
        assertEquals("75.8 7.0", SessionStore.getLongitude() + " " + SessionStore.getAccuracy());
        // A second LoginActivity reads the remembered pair, pre-fills both fields and ticks the
        // box.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(StandIn.MOBILE, ((EditText) next.findViewById(R.id.username)).getText().toString());
        assertEquals(StandIn.PASSWORD, ((EditText) next.findViewById(R.id.password)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.chkRem)).isChecked());
        // unticked, the saved pair is cleared
        login(StandIn.MOBILE, StandIn.PASSWORD, false);
        // The login table is read through the second activity's context; zero rows show that the
        // unticked login removed the saved pair.
        assertEquals(0, new DbHelper(next).getAll(DbHelper.loginTable).getCount());
    }

    @Test
    public void otpIsValidatedThenHomeOpensAndTheDeviceIsKnown() throws Exception {
        LoginActivity activity = login(StandIn.MOBILE, StandIn.PASSWORD, false);
        OtpDialog dialog = awaitOtpDialog(activity);
        EditText otp = dialog.getView().findViewById(R.id.otp);
        // Accepting with an empty field sets an error on it instead of sending anything.
        dialog.getView().findViewById(R.id.btnAccept).performClick();
        assertEquals("Enter OTP", otp.getError().toString());
        // an empty reply takes the progress down
        HttpContext empty = StandIn.answerEmpty("service.asmx/ValidateOTP");
        otp.setText("482913");
        dialog.getView().findViewById(R.id.btnAccept).performClick();
        StandIn.await(() -> !StandIn.busy());
        assertFalse(StandIn.busy());
        // Removing the context lets later OTP requests get normal replies again.
        empty.getServer().removeContext(empty);
        otp.setText("111111");
        dialog.getView().findViewById(R.id.btnAccept).performClick();
        // A wrong code brings the server's Invalid OTP message, while the right one opens home.
        assertEquals("Invalid OTP", StandIn.awaitMessage());
        otp.setText("482913");
        dialog.getView().findViewById(R.id.btnAccept).performClick();
        assertTrue(StandIn.awaitStarted(activity, HomePage.class) != null);
        // the next login on this device goes straight home
        LoginActivity again = login(StandIn.MOBILE, StandIn.PASSWORD, false);
        // The backpage extra home shows the direct path taken once the device is known.
        assertEquals("home", StandIn.awaitStarted(again, HomePage.class).getStringExtra("backpage"));
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequest() {
        LoginActivity activity = login("", StandIn.PASSWORD, false);
        assertEquals("Please enter user ID", ((EditText) activity.findViewById(R.id.username)).getError().toString());
        activity = login(StandIn.MOBILE, "", false);
        assertEquals("Please enter password", ((EditText) activity.findViewById(R.id.password)).getError().toString());
        // A password containing a space fails the password rule, and a user ID containing a dash
        // fails the ID rule; each sets its string resource as the field's error.
        activity = login(StandIn.MOBILE, "Pass 123", false);
        assertEquals(activity.getString(R.string.pwd_errormsg), ((EditText) activity.findViewById(R.id.password)).getError().toString());
        activity = login("98765-00001", StandIn.PASSWORD, false);
        assertEquals(activity.getString(R.string.uid_error), ((EditText) activity.findViewById(R.id.username)).getError().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // Wrong1 passes the local checks, so the request is sent and the server's reply text is
        // shown.
        login(StandIn.MOBILE, "Wrong1", false);
        assertEquals("Invalid Password", StandIn.awaitMessage());
    }

    @Test
    public void loginLinksStartTheirIntents() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int[] links = {R.id.tv_cust_care_no, R.id.tv_cust_care_email, R.id.tv_terms_condition, R.id.footer_login,
                R.id.forgot_password, R.id.ll_enquiry};
        StringBuilder started = new StringBuilder();
        for (int link : links) {
            activity.findViewById(link).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // A share link is wrapped in a chooser, so it is unwrapped to report the SEND intent
            // itself, which has no data, hence null.
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // Links to other screens print the component's short name; the others print the action
            // and data.
            started.append(intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getData())
                    .append('\n');
        }
        assertEquals("android.intent.action.DIAL tel:5550100123\n"
                + "android.intent.action.SEND null\n"
                + "android.intent.action.VIEW https://payservice.example/Web/TermsConditions.aspx\n"
                + "android.intent.action.VIEW " + BaseActivity.websiteUrl + "\n"
                + ".ForgetPwd\n.Enquiry\n", started.toString());
    }

    @Test
    public void loginAndEnquiryTabs() {
        LoginEnquiryTab activity = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
        ShadowTabHost tabs = shadowOf((TabHost) activity.findViewById(android.R.id.tabhost));
        // Each tab's label and target activity are read from its spec by tag.
        assertEquals("Login", shadowOf(tabs.getSpecByTag("tab1")).getIndicatorLabel());
        assertEquals(LoginActivity.class.getName(), shadowOf(tabs.getSpecByTag("tab1")).getContentAsIntent().getComponent().getClassName());
        assertEquals("Enquiry", shadowOf(tabs.getSpecByTag("tab2")).getIndicatorLabel());
        assertEquals(Enquiry.class.getName(), shadowOf(tabs.getSpecByTag("tab2")).getContentAsIntent().getComponent().getClassName());
    }

    /** Opens a screen as the login page's links do: the login page has set the base URL, no one is signed in. */
    private static <T extends Activity> T beforeLogin(Class<T> screen) {
        // The login screen is built only for what it sets up; clearing the session afterwards
        // returns it to the signed-out state before the target screen is built.
        Robolectric.buildActivity(LoginActivity.class).setup();
        SessionStore.clear();
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void forgotPasswordIsSentToTheUsersMobile() throws Exception {
        ForgetPwd activity = beforeLogin(ForgetPwd.class);
        EditText userId = activity.findViewById(R.id.fp_userid);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter user ID", userId.getError().toString());
        userId.setText(StandIn.MOBILE);
        activity.findViewById(R.id.btn_submit).performClick();
        // The confirmation masks the mobile number, and the field is emptied after success.
        assertEquals("Password sent to your registered mobile number 98XXXXXX01", StandIn.awaitMessage());
        assertEquals("", userId.getText().toString());
    }

    @Test
    public void enquiryNeedsAMemberTypeAndIsAnsweredWithItsReference() throws Exception {
        // memberType is static and may keep an earlier test's value; emptying it makes the
        // missing-type check fire.
        Enquiry.memberType = "";
        Enquiry activity = beforeLogin(Enquiry.class);
        int[] fields = {R.id.enq_name, R.id.enq_mobile, R.id.enq_email, R.id.enq_city};
        String[] values = {"Mohan Lal", "9812300001", "mohan@mail.example", "Udaipur"};
        for (int i = 0; i < fields.length; i++) ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select member type", StandIn.awaitMessage());
        // The missing-type alert is cleared so the message awaited later comes from the
        // submission.
        ShadowAlertDialog.reset();
        Enquiry.memberTypeText.performClick();
        // The member type dialog is committed asynchronously; executing pending transactions makes
        // it findable at once.
        activity.getFragmentManager().executePendingTransactions();
        MemberTypeDialog dialog = (MemberTypeDialog) activity.getFragmentManager().findFragmentByTag("dialog");
        ((ListView) dialog.getView().findViewById(R.id.dialoglist)).performItemClick(null, 1, 1);
        assertEquals("Distributor", Enquiry.memberTypeText.getText().toString());
        activity.findViewById(R.id.btn_submit).performClick();
        // Reference numbers vary, so only the ENQ prefix followed by digits is matched.
        assertTrue(StandIn.awaitMessage().matches("Your enquiry as Distributor is recorded\\. Reference No : ENQ\\d+"));
        // Joining the name field and memberType checks that both are empty after success, so the
        // form and the static selection are reset together.
        assertEquals("", ((EditText) activity.findViewById(R.id.enq_name)).getText().toString() + Enquiry.memberType);
    }
}
