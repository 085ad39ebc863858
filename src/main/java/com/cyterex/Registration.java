/*
 * Runs the member registration screen. onCreate binds the form and fills the state spinner from a
 * local table. Discount and group spinners are filled from local tables after a pattern request
 * and then a group request complete; a refresh link repeats that chain. The scheme spinner loads
 * only when the member level is one below the level count. The register button checks the fields
 * in a fixed order, reads ids from the lists behind each spinner's selected position, and sends a
 * MemberRegistration request; on status "0" it shows a dialog that clears the form.
 */
package com.cyterex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AppConfig;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DbHelper;
import com.norvalia.adapter.StateAdapter;
import com.norvalia.callback.ListCallback;
import com.norvalia.callback.ResponseCallback;
import com.norvalia.model.ListItem;
import com.norvalia.common.SessionStore;
import com.norvalia.model.StateItem;
import com.norvalia.request.GroupTask;
import com.norvalia.request.PatternTask;
import com.norvalia.request.RegistrationRequest;
import com.norvalia.request.SchemeTask;
import com.crashlytics.android.Crashlytics;
import com.cyterex.adapter.ItemAdapter;
import com.cyterex.adapter.SchemeAdapter;
import com.cyterex.util.CrashHandler;

import java.util.ArrayList;

public class Registration extends BaseActivity {

    /**
     * Form inputs read when Register is tapped; after a successful registration all of them except
     * cityField are cleared.
     */
    private EditText firstNameField, lastNameField, firmField, mobileField, emailField, panField,aadhaarField,pinCodeField,cityField;
    private Button registerButton;
    /**
     * Copied from the form just before the request is built, so they hold the last submitted
     * values.
     */
    String firstName, lastName, mobileNumber, email, firmName,discountId,groupId;
    /**
     * Each spinner's selected position is used as an index into its backing list: sDiscount into
     * discountdd, sGroup into groupdd, sscheme into schemedd and sState into stateDD.
     */
    Spinner sGroup, sDiscount,sscheme,sState;
    ItemAdapter adp_group;
    ItemAdapter adp_discount;
    /**
     * The pattern callback calls groupTask.sendRequest, so groupTask must be assigned before the
     * pattern request is sent.
     */
    PatternTask patternTask;
    GroupTask groupTask;
    SchemeTask schemeTask;

    /**
     * Each list must be the one its spinner's adapter was built from, otherwise a selected
     * position would pick the wrong id.
     */
    ArrayList<ListItem> schemedd;
    ArrayList<ListItem> discountdd;
    ArrayList<ListItem> groupdd;
    ArrayList<StateItem> stateDD;

    /**
     * Stays "" unless a scheme is picked while the scheme spinner is visible, and is passed to the
     * request either way.
     */
    String SchemeID = "";

    TextView txtScheme;

    ListItem objScheme;

    SchemeAdapter schemeadapter;
    StateAdapter stateadapter;

    TextView tvRefresh;

    /**
     * Set only by load_scheme. Validation uses it to decide whether a scheme is required, and
     * selection uses it to decide whether SchemeID is read.
     */
    boolean scheme_visible = false;

    /**
     * Requests GetMembershipSchemeList when online. The callback shows or hides the scheme spinner
     * and its label, records the result in scheme_visible, and closes the progress dialog in both
     * cases. Offline, it only shows the connectivity message.
     */
    void load_scheme() {
        if (BasePage.isInternetAvailable(this)) {

            try {

                schemeTask = new SchemeTask(Registration.this, new ListCallback() {
                    @Override
                    public void onListLoaded(ArrayList<ListItem> list) {

                        // The outcome is read from SessionStore's shared status code, not from the
                        // callback list, so "0" means the last stored status was success.
                        if (SessionStore.getStatusCode().equalsIgnoreCase("0")) {

                            schemedd = list;

                            // The adapter is built from the same list stored in schemedd, so a
                            // selected position indexes schemedd correctly at registration.
                            schemeadapter = new SchemeAdapter(Registration.this, R.layout.listview_raw, schemedd);
                            sscheme.setAdapter(schemeadapter);
                            sscheme.setVisibility(View.VISIBLE);
                            txtScheme.setVisibility(View.VISIBLE);
                            scheme_visible = true;
                        } else {
                            // With scheme_visible false, validation skips the scheme check and
                            // SchemeID keeps its earlier value.
                            sscheme.setVisibility(View.GONE);
                            txtScheme.setVisibility(View.GONE);
                            scheme_visible = false;
                        }

                        BasePage.closeProgressDialog();

                    }
                }, "SCMID", "SCMNAME");
                schemeTask.sendRequest("GetMembershipSchemeList");

            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        } else {
            BasePage.showMessage(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }

    }



    /**
     * Rebuilds the group adapter from groupdd on every call, replacing the previous one; a null
     * list leaves the spinner as it was.
     */
    public void callGroup() {
        try {
            if (groupdd != null) {
                adp_group = new ItemAdapter(Registration.this, R.layout.listview_raw, groupdd,false);
                adp_group.notifyDataSetChanged();
                sGroup.setAdapter(adp_group);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Same as callGroup but for the discount spinner, with true as the last ItemAdapter argument
     * instead of false.
     */
    public void callDiscount() {

        try {
            if (discountdd != null) {
                adp_discount = new ItemAdapter(Registration.this, R.layout.listview_raw, discountdd, true);
                adp_discount.notifyDataSetChanged();
                sDiscount.setAdapter(adp_discount);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Binds stateDD to the state spinner through StateAdapter; a null list leaves the spinner
     * unchanged.
     */
    public void callState() {

        try {
            if (stateDD != null) {

                stateadapter = new StateAdapter(this, R.layout.listview_raw, stateDD);
                stateadapter.notifyDataSetChanged();
                sState.setAdapter(stateadapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);

        // Installs CrashHandler only when it is not already the default handler, so recreating the
        // activity does not replace the existing one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        setToolbarTitle(getResources().getString(R.string.txt_Registration));

        final ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through the back dispatcher so any registered back callbacks run as for the
                // system back key.
                Registration.this.getOnBackPressedDispatcher().onBackPressed();
            }
        });

        new DbHelper(this);

        firstNameField = (EditText) findViewById(R.id.fname);
        lastNameField = (EditText) findViewById(R.id.lname);
        firmField = (EditText) findViewById(R.id.firm);
        emailField = (EditText) findViewById(R.id.email);
        mobileField = (EditText) findViewById(R.id.mobile);
        panField = (EditText) findViewById(R.id.pancard);
        aadhaarField = (EditText) findViewById(R.id.aadharno);
        pinCodeField = (EditText) findViewById(R.id.pincode);
        cityField = (EditText) findViewById(R.id.city);
        registerButton = (Button) findViewById(R.id.btnRegister);
        sDiscount = (Spinner) findViewById(R.id.sDiscount);
        sGroup = (Spinner) findViewById(R.id.sGroup);
        sscheme = (Spinner) findViewById(R.id.sScheme);
        txtScheme = (TextView) findViewById(R.id.txtScheme);
        tvRefresh = (TextView) findViewById(R.id.tvRefresh);
        sState = (Spinner) findViewById(R.id.sState);

        try {
            // Both stored strings must be non-empty before either is parsed. For "2" and "3",
            // memberLevel becomes 2 and levelCount 3, and schemes load because 2 == 3 - 1. If the
            // second value fails to parse, memberLevel has already been updated and levelCount
            // keeps its earlier value.
            if (!SessionStore.getMemberLevel().equalsIgnoreCase("") && !SessionStore.getLevelCount().equalsIgnoreCase("")) {
                AppConfig.memberLevel = Integer.parseInt(SessionStore.getMemberLevel());
                AppConfig.levelCount = Integer.parseInt(SessionStore.getLevelCount());
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

        // Starting with empty lists keeps the isEmpty checks and the null checks in callDiscount
        // and callGroup from seeing null.
        discountdd = new ArrayList<>();
        groupdd = new ArrayList<>();
        schemedd = new ArrayList<>();
        stateDD = new ArrayList<>();


        // States come only from the local state table, so the state spinner is filled even with no
        // connection.
        stateDD = getStateList(this, DbHelper.stateTable);
        callState();

        // Shown here and closed by whichever branch below finishes last: the scheme callback, the
        // else branches, or the offline path.
        BasePage.showProgressDialog(Registration.this);
        // Uses the lists already in memory and makes no network request when both are non-empty.
        if (!discountdd.isEmpty() && discountdd.size() > 0 && !groupdd.isEmpty() && groupdd.size() > 0) {
            callDiscount();
            callGroup();

            // Membership schemes are only requested one level below the level count
            if (AppConfig.memberLevel == (AppConfig.levelCount - 1)) {
                load_scheme();
            } else {
                BasePage.closeProgressDialog();
            }
        } else {


            // Otherwise the data is fetched as a chain: pattern request, then group request from
            // the pattern callback, then table reads from the group callback.
            if (BasePage.isInternetAvailable(Registration.this)) {
                try {

                    patternTask = new PatternTask(Registration.this, new ListCallback() {
                        @Override
                        public void onListLoaded(ArrayList<ListItem> list) {
                            // Closing is posted to the UI thread. The group request is sent only
                            // from here, so it always follows a completed pattern request.
                            runOnUiThread(BasePage::closeProgressDialog);
                            groupTask.sendRequest("GetGroupList");
                        }
                    }, "PATTERNID", "PATTERNNAME");

                    groupTask = new GroupTask(Registration.this, new ListCallback() {
                        @Override
                        public void onListLoaded(ArrayList<ListItem> list) {
                             runOnUiThread(BasePage::closeProgressDialog);

                            // The discount spinner is filled from the local pattern table, not
                            // from the callback's list, so it reflects whatever the pattern
                            // request stored.
                            discountdd = getPatternList(Registration.this, DbHelper.patternTable, "PatternID", "PatternName");
                            groupdd = getGroupList(Registration.this, DbHelper.groupTable, "GroupID", "GroupName");
                            callDiscount();
                            callGroup();
                            // When schemes load, the scheme callback closes the dialog; otherwise
                            // it is closed here.
                            if (AppConfig.memberLevel == (AppConfig.levelCount - 1)) {
                                load_scheme();
                            } else {
                                BasePage.closeProgressDialog();
                            }


                        }
                    }, "GROUPID", "GROUPNAME");
                    // Must run after groupTask is assigned above, because the pattern callback calls
                    // groupTask.sendRequest.
                    patternTask.sendRequest("GetPatternList", 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            } else {
                // Closes the dialog shown above, because no request will close it.
                BasePage.closeProgressDialog();
                BasePage.showMessage(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        }

        // Reload the pattern and group lists from the server
        tvRefresh.setOnClickListener(view -> {

            if (BasePage.isInternetAvailable(Registration.this)) {

                try {

                    BasePage.showProgressDialog(Registration.this);

                 // Replaces the fields. When this pattern callback runs, groupTask already points
                 // to the group task assigned just below.
                 patternTask = new PatternTask(Registration.this, new ListCallback() {
                        @Override
                        public void onListLoaded(ArrayList<ListItem> list) {

                            runOnUiThread(BasePage::closeProgressDialog);

                            groupTask.sendRequest("GetGroupList");

                        }
                    }, "PATTERNID", "PATTERNNAME");

                    // Unlike onCreate, there is no else branch here; the dialog was already closed
                    // at the start of this callback.
                    groupTask = new GroupTask(Registration.this, new ListCallback() {
                        @Override
                        public void onListLoaded(ArrayList<ListItem> list) {

                            runOnUiThread(BasePage::closeProgressDialog);

                            discountdd = getPatternList(Registration.this, DbHelper.patternTable, "PatternID", "PatternName");
                            groupdd = getGroupList(Registration.this, DbHelper.groupTable, "GroupID", "GroupName");
                            callDiscount();
                            callGroup();
                            if (AppConfig.memberLevel == (AppConfig.levelCount - 1)) {
                                load_scheme();
                            }
                        }
                    }, "GROUPID", "GROUPNAME");
                    patternTask.sendRequest("GetPatternList", 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            } else {
                BasePage.showMessage(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        });

        // Checks run top to bottom and stop at the first failure, which sets an error or message
        // and focus. For example, a mobile of "98765" fails the length-10 check, and PAN, Aadhaar,
        // city and pin are not checked.
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int state_id;
                if (firmField.getText().toString().isEmpty()) {
                    firmField.setError(getResources().getString(R.string.plsenterfirm));
                    firmField.requestFocus();
                } else if (firstNameField.getText().toString().isEmpty()) {
                    firstNameField.setError(getResources().getString(R.string.plsenterfname));
                    firstNameField.requestFocus();
                }else if (lastNameField.getText().toString().isEmpty()) {
                    lastNameField.setError(getResources().getString(R.string.plsenterlname));
                    lastNameField.requestFocus();
                } else if (mobileField.getText().toString().isEmpty()) {
                    mobileField.setError(getResources().getString(R.string.plsentermobileno));
                    mobileField.requestFocus();
                } else if (mobileField.getText().toString().length() != 10) {
                    mobileField.setError(getResources().getString(R.string.mobilelength));
                    mobileField.requestFocus();
                } else if (emailField.getText().toString().trim().isEmpty()) {
                    emailField.setError(getResources().getString(R.string.plsenteremail));
                    emailField.requestFocus();
                } else if (panField.getText().toString().trim().isEmpty()) {
                    panField.setError("Please enter PAN Card No.");
                    panField.requestFocus();
                } else if (panField.getText().toString().trim().length() != 10) {
                    panField.setError("Please enter Valid PAN Card No.");
                    panField.requestFocus();
                } else if (aadhaarField.getText().toString().trim().isEmpty()) {
                    aadhaarField.setError("Please Enter Aadhaar Card No.");
                    aadhaarField.requestFocus();
                } else if (aadhaarField.getText().toString().trim().length() != 12) {
                    aadhaarField.setError("Please Enter Valid Aadhaar Card No.");
                    aadhaarField.requestFocus();
                } else if (cityField.getText().toString().trim().isEmpty()) {
                    cityField.setError("Please Enter City Name");
                    cityField.requestFocus();
                } else if (pinCodeField.getText().toString().trim().isEmpty()) {
                    pinCodeField.setError("Please Enter Pin Code");
                    pinCodeField.requestFocus();
                } else if (pinCodeField.getText().toString().trim().length() != 6) {
                    pinCodeField.setError("Please Enter Valid Pin Code");
                    pinCodeField.requestFocus();
                }else if (sDiscount.getSelectedItemPosition() < 0) {

                    BasePage.showMessage(Registration.this, getResources().getString(R.string.plsenterdiscount), R.drawable.error);

                    sDiscount.requestFocus();
                } else if (sGroup.getSelectedItemPosition() < 0) {

                    BasePage.showMessage(Registration.this, getResources().getString(R.string.plsentergroup), R.drawable.error);

                    sGroup.requestFocus();
                } else if (scheme_visible && sscheme.getSelectedItemPosition() < 0) {

                    BasePage.showMessage(Registration.this, getResources().getString(R.string.plsenterschem), R.drawable.error);

                    sscheme.requestFocus();
                } else if (sState.getSelectedItemPosition() < 0) {

                    sState.requestFocus();
                    BasePage.showMessage(Registration.this, getResources().getString(R.string.plsenterstate), R.drawable.error);
                    sState.requestFocus();
                } else {

                    email = emailField.getText().toString().trim();
                    // The email format is checked only after every other check passes. An invalid
                    // email returns early, so nothing is copied or sent.
                    if (!emailField.getText().toString().trim().isEmpty()) {
                        Boolean result = BasePage.isValidEmail(email);
                        Log.d("reesult", result.toString());

                        if (!result) {
                            emailField.setError(getResources().getString(R.string.plsenteremailformat));
                            emailField.requestFocus();
                            return;
                        }
                    }

                    // Names, firm and mobile are sent untrimmed; PAN, Aadhaar, city and pin are
                    // trimmed when the request is built.
                    firstName = firstNameField.getText().toString();
                    lastName = lastNameField.getText().toString();
                    firmName = firmField.getText().toString();
                    mobileNumber = mobileField.getText().toString();

                    // The validation above ensures these positions are non-negative. They must
                    // still lie within the lists, which holds while the adapters are built from
                    // these same lists.
                    ListItem obj = discountdd.get(sDiscount.getSelectedItemPosition());
                    discountId = obj.getId();

                    obj = groupdd.get(sGroup.getSelectedItemPosition());
                    groupId = obj.getId();

                    StateItem objState = stateDD.get(sState.getSelectedItemPosition());
                    // Sent as text through state_id + "" in the request arguments.
                    state_id = objState.getStateId();
                    // A hidden scheme spinner leaves SchemeID at its previous value, which is ""
                    // unless an earlier submission set it.
                    if (scheme_visible) {
                        objScheme = schemedd.get(sscheme.getSelectedItemPosition());
                        SchemeID = objScheme.getId();
                    }
                    try {
                        if (BasePage.isInternetAvailable(Registration.this)) {

                            RegistrationRequest registrationRequest = new RegistrationRequest(Registration.this, new ResponseCallback() {
                                @Override
                                public void onResponse(String response) {
                                    // Success is read from the shared SessionStore status after
                                    // the response arrives; the response string itself is not
                                    // inspected.
                                    if (SessionStore.getStatusCode().equals("0")) {

                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Registration.this);
                                        alertDialogBuilder.setTitle(R.string.app_name);
                                        // The dialog text is the server's status message; the form
                                        // is cleared only when the user taps OK.
                                        alertDialogBuilder.setMessage(SessionStore.getStatusMessage()).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                emailField.setText("");
                                                firmField.setText("");
                                                firstNameField.setText("");
                                                lastNameField.setText("");
                                                mobileField.setText("");
                                                panField.setText("");
                                                pinCodeField.setText("");
                                                aadhaarField.setText("");
                                                // Resets the spinners to their first entry rather
                                                // than clearing them, so the next registration
                                                // starts with the first discount, group and state
                                                // preselected.
                                                sGroup.setSelection(0);
                                                sDiscount.setSelection(0);
                                                sState.setSelection(0);
                                                firmField.requestFocus();

                                                if (scheme_visible) {
                                                    // Setting the same adapter again resets the scheme
                                                    // spinner to its first entry.
                                                    sscheme.setAdapter(schemeadapter);
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                        alertDialogBuilder.show();
                                    } else {


                                        // On any non-"0" status, the server message is shown and
                                        // the form keeps its input for correction.
                                        BasePage.showMessage(Registration.this, SessionStore.getStatusMessage(), R.drawable.error);


                                    }
                                }
                            }, firstName, firmName, lastName, mobileNumber, email, groupId, discountId, SchemeID,
                                    panField.getText().toString().trim(), aadhaarField.getText().toString().trim(), cityField.getText().toString().trim(), state_id + "", pinCodeField.getText().toString().trim(), "");
                            // The request is sent only when online; the callback above handles
                            // both outcomes.
                            registrationRequest.sendRequest("MemberRegistration");

                        } else {

                            // Offline at submit time, nothing is sent and the form stays filled.
                            BasePage.showMessage(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                        }
                    } catch (Exception ex) {
                        // Failures while building or sending the request are logged and reported
                        // to Crashlytics, and the user sees no message.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }


                }
            }
        });
    }
}
