/*
 * Runs a screen that sends money to a UPI ID. The ID comes from typing, from a scanned QR code or
 * from the beneficiary dialog. Outside service type "15" the ID can be checked with verifyUpiId;
 * with "15", a pause in typing triggers fetchCustomerData, which fills identity and address
 * fields. Submitting goes through SubmitClickListener, ChargeResponseCallback and
 * ConfirmTransferAction to submitTransfer. Those helpers read and write fields here directly,
 * chiefly amount, transactionCharge and verifiedUpiId, and every request posts a SOAP body whose
 * reply carries JSON with MRRESP and STCODE.
 */
package com.cyterex.commonUpi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConfig;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DbHelper;
import com.norvalia.adapter.StateAdapter;
import com.norvalia.common.SessionStore;
import com.norvalia.model.StateItem;
import com.cyterex.R;
import com.cyterex.i4tUpi.RecipientAdapter;
import com.cyterex.i4tUpi.RecipientItem;

import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import location.LocationFix;
import permissions.PermissionCallback;
import permissions.PermissionGroup;
import permissions.PermissionRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PermissionCallback so that the permission request made in requestAppPermissions
 * reports back to onPermissionResult.
 */
public class DMRUPIActivity extends BasePage implements PermissionCallback {
    /**
     * Stays null until the first scan. startScanner builds it once and reuses it after that;
     * onStop and the close button only stop it, and onDestroy releases it.
     */
    private CameraSource cameraSource = null;
    TextView barcodeValueText, verifyText;
    Button submitButton, checkBeneficiaryButton;
    LinearLayout scanDataLayout, scanTextLayout;
    EditText senderMobileInput, senderNameInput, upiIdInput, amountInput, recipientNameInput, pinInput, aadhaarInput, panInput, addressInput, cityInput, emailInput, pincodeInput;
    ImageView closeScanImage, verifiedImage;
    SurfaceView cameraSurface;
    /**
     * scannedValue holds the last raw QR text. requestedPermissions is replaced over time and is
     * the array that onPermissionResult compares against. verifiedUpiId stays empty until an ID is
     * verified or a verified beneficiary is picked, and the text watchers compare the field with
     * it.
     */
    String scannedValue = "", requestedPermissions[], scannedUpiId = "", transactionCharge = "", verifiedUpiId = "";
    /**
     * SubmitClickListener writes this from the amount field. The charge request, the charge dialog
     * and ConfirmTransferAction read it later. An empty field leaves the previous value in place.
     */
    double amount;
    AlertDialog.Builder alertBuilder;
    CheckBox verifyCheckBox;
    /**
     * Static, so one list is shared by every instance and outlives the activity. loadStates
     * replaces it and gives it to the spinner, and submitTransfer reads the entry at the spinner's
     * position, so the list and the spinner must stay in step.
     */
    public static ArrayList<StateItem> stateList = new ArrayList<StateItem>();
    Spinner stateSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_upi);
        Intent intent = getIntent();
        // Stored in a static that every later branch and request reads; the equals calls below
        // assume that the launching intent supplies this extra.
        AppConfig.serviceType = intent.getStringExtra("SPTP");

        // With coordinates already in the session, only the camera is asked for. Otherwise
        // location is asked for as well, and when everything is already granted, the location is
        // read at once.
        if (!SessionStore.getLongitude().isEmpty() && !SessionStore.getLatitude().isEmpty()) {
            requestedPermissions = new String[]{Manifest.permission.CAMERA};
            if (!hasPermissions(DMRUPIActivity.this, requestedPermissions)) {
                ActivityCompat.requestPermissions(DMRUPIActivity.this, requestedPermissions, 1);
            }
        } else {
            requestedPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};
            if (!hasPermissions(DMRUPIActivity.this, requestedPermissions)) {
                ActivityCompat.requestPermissions(DMRUPIActivity.this, requestedPermissions, 1);
            } else {
                updateLocation();
            }
        }

        // One builder serves every transfer-success dialog; submitTransfer sets its title, icon,
        // message and button each time.
        alertBuilder = new AlertDialog.Builder(this);
        cameraSurface = findViewById(R.id.surfaceView);
        senderMobileInput = findViewById(R.id.sender_mobile);
        senderNameInput = findViewById(R.id.sender_name);
        upiIdInput = findViewById(R.id.et_upi);
        amountInput = findViewById(R.id.et_amount);
        verifyText = findViewById(R.id.tv_verify);
        recipientNameInput = findViewById(R.id.et_name);
        RecyclerView recipientRv = findViewById(R.id.recyclerview);
        barcodeValueText = findViewById(R.id.txtBarcodeValue);
        submitButton = findViewById(R.id.btnSubmit);
        scanDataLayout = findViewById(R.id.layout_scandata);
        scanTextLayout = findViewById(R.id.layout_scantext);
        closeScanImage = findViewById(R.id.imgclose);
        verifiedImage = findViewById(R.id.iv_verified);
        pinInput = findViewById(R.id.pPin);
        checkBeneficiaryButton = findViewById(R.id.btnCheckBene);
        verifyCheckBox = findViewById(R.id.cb_verify);
        aadhaarInput = findViewById(R.id.et_aadhaar);
        panInput = findViewById(R.id.et_pan);
        addressInput = findViewById(R.id.et_address);
        cityInput = findViewById(R.id.et_city);
        stateSpinner = findViewById(R.id.sp_state);
        pincodeInput= findViewById(R.id.et_pincode);
        emailInput = findViewById(R.id.et_email);


        // Service type "15" hides the verify link and looks up customer data instead, once typing
        // pauses.
        if (AppConfig.serviceType.equals("15")) {
            verifyText.setVisibility(View.GONE);
            upiIdInput.addTextChangedListener(new TextWatcher() {
                // Created while onCreate runs, so it posts to the main thread, and
                // fetchCustomerData runs there.
                private Handler handler = new Handler();
                private Runnable runnable;

                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    // Each edit cancels the lookup still waiting from the previous edit.
                    // afterTextChanged then posts a new one only if the text matches, so text that
                    // stops matching cancels the lookup outright.
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String upi = s.toString().trim();
                    // Check if UPI ID is valid
                    String upiPattern = "^[a-zA-Z0-9._-]+@[a-zA-Z]+$";
                    // The pattern needs one or more letters, digits, dots, underscores or hyphens,
                    // then "@", then letters only. "shop.1@bank" matches, while "shop@bank1" and
                    // "shop@" do not.
                    if (upi.matches(upiPattern)) { // UPI ID is valid, fetch customer data once typing pauses
                        runnable = () -> fetchCustomerData(upi);
                        // Typing "ab@bk" and then "ab@bkx" within 1200 ms runs one lookup only,
                        // for "ab@bkx".
                        handler.postDelayed(runnable, 1200);

                    }

                }

            });

        } else {
            // Does nothing until an ID has been verified. After that, the tick shows only while
            // the trimmed text equals verifiedUpiId, and the verify link shows otherwise,
            // including for empty text.
            upiIdInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    if (!verifiedUpiId.isEmpty()) {
                        String upi = s.toString().trim();
                        if (upi.isEmpty() || !verifiedUpiId.equals(upi)) {
                            verifyText.setVisibility(View.VISIBLE);
                            verifiedImage.setVisibility(View.GONE);
                        } else {
                            verifyText.setVisibility(View.GONE);
                            verifiedImage.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

            });

        }

        // Opens the beneficiary dialog with the current sender mobile already filled in.
        checkBeneficiaryButton.setOnClickListener(v -> {
            showBeneficiaryDialog(senderMobileInput.getText().toString().trim());
        });

        // startScanner runs first, then the preview layout replaces the scan prompt.
        scanTextLayout.setOnClickListener(v -> {
            startScanner();
            scanDataLayout.setVisibility(View.VISIBLE);
            scanTextLayout.setVisibility(View.GONE);
        });
        // Only stops the camera, so the next tap on the scan prompt restarts the same source
        // through startScanner.
        closeScanImage.setOnClickListener(v -> {
            cameraSource.stop();
            scanDataLayout.setVisibility(View.GONE);
            scanTextLayout.setVisibility(View.VISIBLE);
        });
        // This watcher is added for every service type and runs after the branch-specific one
        // above. Outside service type "15" it shows the hidden verify link again once the text is
        // no longer the verified ID.
        upiIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (verifyText.getVisibility() == View.GONE && !AppConfig.serviceType.equals("15") && !verifiedUpiId.equals(charSequence.toString().trim())) {
                    verifyText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        verifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ID is taken untrimmed, and the checks run in the same order as on submit.
                // Only an "@" anywhere is needed, so "a@" passes here although the pattern used
                // for service type "15" rejects it.
                String upiId = upiIdInput.getText().toString();
                String senderName = senderNameInput.getText().toString();
                String senderMobile = senderMobileInput.getText().toString();
                if (senderMobile.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Sender Mobile No", R.drawable.error);
                    senderMobileInput.requestFocus(0);
                } else if (senderName.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Sender Name", R.drawable.error);
                    senderNameInput.requestFocus(0);
                } else if (upiId.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter UPI ID", R.drawable.error);
                    upiIdInput.requestFocus(0);
                } else if (!upiId.contains("@")) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Valid UPI ID", R.drawable.error);
                    upiIdInput.requestFocus(0);
                } else verifyUpiId(upiId, senderName, senderMobile);
            }
        });

        // Validation, the charge lookup and, through the callbacks it creates, the transfer itself
        // all start from this listener.
        submitButton.setOnClickListener(new SubmitClickListener(this));


    }
    /**
     * Lets fetchRecipients hand its parsed list to showBeneficiaryDialog once the asynchronous
     * reply arrives.
     */
    public interface RecipientsCallback {
        void onRecipientsLoaded(ArrayList<RecipientItem> recipients);
    }

    /**
     * Posts the customer login request for one sender number. Every reply that parses ends by
     * calling callback, with an empty list when the status is non-zero or no recipients come back.
     * An empty body, a network error or a parse failure skips the callback, so the dialog stays
     * open.
     */
    private void fetchRecipients(String number, TextView sender_name, RecipientsCallback callback) {

        showProgressDialog(this);
        // Only the sender number is HTML-encoded; session and location values go into the XML as
        // stored. BNKPP and PUBIP are sent empty.
        String strRequest = "<MRREQ><REQTYPE>DMRUPICL</REQTYPE><MOBILENO>" + SessionStore.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionStore.getSmsPwd() + "</SMSPWD>" + "<CM>" + TextUtils.htmlEncode(number) + "</CM>" + "<LT>" + SessionStore.getLatitude()
                + "</LT><LG>" + SessionStore.getLongitude() + "</LG><GAC>" + SessionStore.getAccuracy() + "</GAC><BNKPP></BNKPP><SPTP>" + AppConfig.serviceType + "</SPTP><TMOD>APP</TMOD><PUBIP></PUBIP></MRREQ>";

        // The method name given to buildSoapRequest is also used as the request tag.
        strRequest = buildSoapRequest(strRequest, "DMRCMN_UPICustomerLogin");
        com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post("https://www.paysite.example/mRechargeWSA/AppService.asmx");
        requestBuilder.setContentType("application/soap+xml");
        requestBuilder.addByteBody(strRequest.getBytes());
        requestBuilder.setTag("DMRCMN_UPICustomerLogin");
        requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);
        requestBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        // An empty body only closes the progress dialog: no toast and no callback.
                        if (!response.isEmpty()) {

                            try {
                                // Keeps the text from the first "{" to the last "}", so
                                // "<x>{"MRRESP":{...}}</x>" becomes "{"MRRESP":{...}}". Without a
                                // brace, indexOf gives -1, substring throws, and the catch shows
                                // the error toast. The other replies in this class are cut the
                                // same way.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jobj_temp = new JSONObject(response);
                                Log.d(AppController.TAG, "" + jobj_temp);

                                JSONObject jobj_mrresp = jobj_temp.getJSONObject("MRRESP");
                                int status = jobj_mrresp.getInt("STCODE");
                                ArrayList<RecipientItem> recipients = new ArrayList<>();
                                // STCODE 0 means STMSG is an object holding the sender and
                                // recipients; otherwise STMSG is the message to show.
                                if (status == 0) {

                                    JSONObject jobj_msg = jobj_mrresp.getJSONObject("STMSG");

                                    // The server's values overwrite the main form's sender fields,
                                    // and the dialog shows the name as well.
                                    senderMobileInput.setText(jobj_msg.getString("CMNO"));
                                    senderNameInput.setText(jobj_msg.getString("CNM"));
                                    sender_name.setText("Sender Name : " + jobj_msg.getString("CNM"));
                                    sender_name.setVisibility(View.VISIBLE);
                                    if (jobj_msg.has("RECP")) {
                                        Object recipient = jobj_msg.get("RECP");
                                        // RECP may arrive as an array or as a single object; both
                                        // become list entries the same way, and any other type
                                        // leaves the list empty.
                                        if (recipient instanceof JSONArray) {
                                            JSONArray jsonArray = jobj_msg.getJSONArray("RECP");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                RecipientItem singleRecipient = new RecipientItem();
                                                singleRecipient.setRecipientNo(jsonObject.optString("RNO"));
                                                singleRecipient.setRecipientId(jsonObject.optString("RID"));
                                                singleRecipient.setRecipientName(jsonObject.optString("RNM"));
                                                singleRecipient.setRecipientMobile(jsonObject.optString("RMNO"));
                                                singleRecipient.setBankName(jsonObject.optString("RBNM"));
                                                singleRecipient.setIfsc(jsonObject.optString("RIFSC"));
                                                singleRecipient.setAccountNo(jsonObject.optString("RACNO"));
                                                // optString gives "" and optInt gives 0 for missing
                                                // keys, so an absent ASTATUS never equals the 1 that
                                                // showBeneficiaryDialog treats as verified.
                                                singleRecipient.setAccountStatus(jsonObject.optInt("ASTATUS"));
                                                recipients.add(singleRecipient);
                                            }
                                        } else if (recipient instanceof JSONObject) {
                                            JSONObject jsonObject = jobj_msg.getJSONObject("RECP");
                                            RecipientItem singleRecipient = new RecipientItem();
                                            singleRecipient.setRecipientNo(jsonObject.optString("RNO"));
                                            singleRecipient.setRecipientId(jsonObject.optString("RID"));
                                            singleRecipient.setRecipientName(jsonObject.optString("RNM"));
                                            singleRecipient.setRecipientMobile(jsonObject.optString("RMNO"));
                                            singleRecipient.setBankName(jsonObject.optString("RBNM"));
                                            singleRecipient.setIfsc(jsonObject.optString("RIFSC"));
                                            singleRecipient.setAccountNo(jsonObject.optString("RACNO"));
                                            singleRecipient.setAccountStatus(jsonObject.optInt("ASTATUS"));
                                            recipients.add(singleRecipient);
                                        }
                                    } else {
                                        // A success without RECP hides the sender name and reports
                                        // no record; the empty list then closes the dialog.
                                        sender_name.setVisibility(View.GONE);
                                        toastValidationMessage(DMRUPIActivity.this, "No Record Found!", R.drawable.error);
                                    }
                                } else {
                                    sender_name.setVisibility(View.GONE);
                                    toastValidationMessage(DMRUPIActivity.this, jobj_mrresp.getString("STMSG"), R.drawable.error);
                                }
                                // Runs for every parsed reply and replaces the CMNO value set
                                // above with the number that was asked for.
                                senderMobileInput.setText(number);
                                callback.onRecipientsLoaded(recipients);
                            } catch (Exception e) {
                                // Fields set before the failure keep their values, and the
                                // callback is not called.
                                toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(com.androidnetworking.error.ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(AppController.TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(AppController.TAG, "onError errorBody : " + anError.getErrorBody());

                        }
                        Log.d(AppController.TAG, "onError errorDetail : " + anError.getErrorDetail());
                        closeProgressDialog();
                        toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }
                });
    }

    /**
     * Sends the transfer after the user accepts the charge dialog, with amount already as text
     * such as "100.0". The passed values are HTML-encoded. With service type "15", the identity
     * and address fields are read from the views at this moment and added, along with the verify
     * check box sent as BAV 1 or 0.
     */
    final void submitTransfer(String amount, String upiId, String senderMobile, String senderName, String name) {
        String strRequest;
        if (AppConfig.serviceType.equals("15")) {
            String aadhaarNo = aadhaarInput.getText().toString().trim();
            String panNo = panInput.getText().toString().trim();
            String address = addressInput.getText().toString().trim();
            String city = cityInput.getText().toString().trim();
            String email = emailInput.getText().toString().trim();
            String pincode = pincodeInput.getText().toString().trim();
            // Reads the static stateList at the spinner's position, so the list must be the one
            // loadStates gave the spinner for the name to match the row shown.
            String state = stateList.get(stateSpinner.getSelectedItemPosition()).getStateName();

            strRequest = "<MRREQ><REQTYPE>UPITR</REQTYPE>"
                    + "<MOBILENO>" + SessionStore.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + SessionStore.getSmsPwd().trim() + "</SMSPWD>"
                    + "<CUMOB>" + TextUtils.htmlEncode(senderMobile) + "</CUMOB>"
                    + "<CUNM>" + TextUtils.htmlEncode(senderName) + "</CUNM>"
                    + "<UPIID>" + TextUtils.htmlEncode(upiId) + "</UPIID>"
                    + "<BNM>" + TextUtils.htmlEncode(name) + "</BNM>"
                    + "<AMT>" + TextUtils.htmlEncode(amount) + "</AMT>"
                    + "<LT>" + SessionStore.getLatitude() + "</LT>"
                    + "<LG>" + SessionStore.getLongitude() + "</LG>"
                    + "<GAC>" + SessionStore.getAccuracy() + "</GAC><TMOD>APP</TMOD><SPTP>" + AppConfig.serviceType + "</SPTP>"
                    + "<BAV>" + (verifyCheckBox.isChecked() ? 1 : 0) + "</BAV>"
                    + "<BADNO>" + TextUtils.htmlEncode(aadhaarNo) + "</BADNO>"
                    + "<BPNNO>" + TextUtils.htmlEncode(panNo) + "</BPNNO>"
                    + "<BADD>" + TextUtils.htmlEncode(address) + "</BADD>"
                    + "<BCT>" + TextUtils.htmlEncode(city) + "</BCT>"
                    + "<BSTT>" + TextUtils.htmlEncode(state) + "</BSTT>"
                    + "<BPCD>" + TextUtils.htmlEncode(pincode) + "</BPCD>"
                    + "<BEML>" + TextUtils.htmlEncode(email) + "</BEML></MRREQ>";
        } else {
            strRequest = "<MRREQ><REQTYPE>UPITR</REQTYPE>"
                    + "<MOBILENO>" + SessionStore.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + SessionStore.getSmsPwd().trim() + "</SMSPWD>"
                    + "<CUMOB>" + TextUtils.htmlEncode(senderMobile) + "</CUMOB>"
                    + "<CUNM>" + TextUtils.htmlEncode(senderName) + "</CUNM>"
                    + "<UPIID>" + TextUtils.htmlEncode(upiId) + "</UPIID>"
                    + "<BNM>" + TextUtils.htmlEncode(name) + "</BNM>"
                    + "<AMT>" + TextUtils.htmlEncode(amount) + "</AMT>"
                    + "<LT>" + SessionStore.getLatitude() + "</LT>"
                    + "<LG>" + SessionStore.getLongitude() + "</LG>"
                    + "<GAC>" + SessionStore.getAccuracy() + "</GAC><TMOD>APP</TMOD><SPTP>" + AppConfig.serviceType + "</SPTP></MRREQ>";
        }
        // The payload is wrapped for DMRCMN_UPITransaction, the same name used as the tag.
        strRequest = buildSoapRequest(strRequest, "DMRCMN_UPITransaction");

        showProgressDialog(DMRUPIActivity.this);
        com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post("https://www.paysite.example/mRechargeWSA/AppService.asmx");
        requestBuilder.setContentType("application/soap+xml");
        requestBuilder.addByteBody(strRequest.getBytes());
        requestBuilder.setTag("DMRCMN_UPITransaction");
        requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);
        requestBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(com.androidnetworking.error.ANError anError) {
                        String temp;
                        // A non-zero code logs as code, body and detail joined by "-", so a code
                        // of 500 gives a line starting "500-". A code of 0 logs the detail alone.
                        int errorCode = anError.getErrorCode();
                        if (errorCode != 0) {
                            temp = anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail();
                        } else {
                            temp = anError.getErrorDetail();
                        }

                        Log.d("ContentValues", temp);
                        closeProgressDialog();
                        toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();

                        if (!response.isEmpty()) {

                            try {
                                // Cut to the JSON between the outer braces, as in fetchRecipients.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jobj_temp = new JSONObject(response);
                                JSONObject jobj_mrresp = jobj_temp.getJSONObject("MRRESP");
                                int status = jobj_mrresp.getInt("STCODE");
                                // STMSG is read before the status is checked, so a reply without
                                // it goes to the catch whatever its status.
                                String message = jobj_mrresp.getString("STMSG");

                                // Success shows a non-cancelable dialog whose OK button clears the
                                // form and updates the balance. Any other status only toasts
                                // STMSG, and the form keeps its values for another try.
                                if (status == 0) {

                                    alertBuilder.setTitle(R.string.app_name);
                                    alertBuilder.setIcon(R.drawable.success);
                                    alertBuilder.setMessage(message);

                                    alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                                                    .setClickable(false);
                                            // The button was made unclickable just above, so a
                                            // second tap while the dialog closes does nothing
                                            // more.
                                            dialog.dismiss();

                                            senderMobileInput.setText("");
                                            senderNameInput.setText("");
                                            // Clearing the ID fires the text watchers. Outside
                                            // service type "15", once an ID has been verified, the
                                            // empty text brings the verify link back; under "15",
                                            // empty text fails the pattern, so no lookup starts.
                                            upiIdInput.setText("");
                                            recipientNameInput.setText("");
                                            // The amount field empties but the amount field on the
                                            // activity keeps its value; SubmitClickListener
                                            // rejects an empty field before that value is used
                                            // again.
                                            amountInput.setText("");
                                            pinInput.setText("");
                                            // The state spinner is not reset along with these
                                            // service type "15" fields.
                                            if (AppConfig.serviceType.equals("15")) {
                                                aadhaarInput.setText("");
                                                panInput.setText("");
                                                addressInput.setText("");
                                                cityInput.setText("");
                                                emailInput.setText("");
                                                pincodeInput.setText("");
                                                verifyCheckBox.setChecked(false);
                                            }

                                            try {
                                                // BALANCE is optional, and the session balance
                                                // changes only once the user presses OK.
                                                if (jobj_mrresp.has("BALANCE")) {
                                                    SessionStore.setBalance(jobj_mrresp.getString("BALANCE"));
                                                }
                                            } catch (JSONException jsonException) {
                                                jsonException.printStackTrace();
                                            }
                                        }
                                    });
                                    // The dialog cannot be cancelled, so the form is cleared only
                                    // through the OK button.
                                    alertBuilder.setCancelable(false);
                                    alertBuilder.show();

                                } else {
                                    toastValidationMessage(DMRUPIActivity.this, message, R.drawable.error);
                                }
                                closeProgressDialog();
                            } catch (Exception e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }
                });
    }


    /**
     * Checks the UPI ID with the server. On success it records the ID as verifiedUpiId and fills
     * the recipient name. The connection check runs first, and exceptions while building or
     * sending are only printed.
     */
    private void verifyUpiId(String upiId, String sender_name, String senderMobileNo) {
        try {
            if (!isInternetAvailable(DMRUPIActivity.this)) {
                toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                // Sender and UPI ID values are HTML-encoded; session and location values are
                // inserted as stored.
                String strRequest = "<MRREQ><REQTYPE>UPIVR</REQTYPE>" + "<MOBILENO>" + SessionStore.getMobileNo().trim() + "</MOBILENO>"
                        + "<SMSPWD>" + SessionStore.getSmsPwd().trim() + "</SMSPWD>" + "<CUMOB>" + TextUtils.htmlEncode(senderMobileNo) + "</CUMOB>"
                        + "<CUNM>" + TextUtils.htmlEncode(sender_name) + "</CUNM>" + "<UPIID>" + TextUtils.htmlEncode(upiId) + "</UPIID>"
                        + "<LT>" + SessionStore.getLatitude() + "</LT>" + "<LG>" + SessionStore.getLongitude() + "</LG>" + "<GAC>" + SessionStore.getAccuracy() + "</GAC>" + "<TMOD>APP</TMOD><SPTP>" + AppConfig.serviceType + "</SPTP></MRREQ>";
                strRequest = BasePage.buildSoapRequest(strRequest, "DMRCMN_UPIVerify");


                showProgressDialog(DMRUPIActivity.this);


                com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post("https://www.paysite.example/mRechargeWSA/AppService.asmx");
                requestBuilder.setContentType("application/soap+xml");
                requestBuilder.addByteBody(strRequest.getBytes());
                requestBuilder.setTag("DMRCMN_UPIVerify");
                requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);
                requestBuilder.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(com.androidnetworking.error.ANError anError) {
                                // Unlike the other requests, an error here is not logged.
                                closeProgressDialog();
                                toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }

                            @Override
                            public void onResponse(String response) {
                                closeProgressDialog();
                                if (!response.isEmpty()) {
                                    try {
                                        // Cut to the JSON between the outer braces, as in
                                        // fetchRecipients.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jobj_temp = new JSONObject(response);
                                        JSONObject jobj_mrresp = jobj_temp.getJSONObject("MRRESP");
                                        int status = jobj_mrresp.getInt("STCODE");
                                        closeProgressDialog();
                                        Log.d("UpiVerify", "" + jobj_mrresp);
                                        if (status == 0) {
                                            // Status 0 is not enough: the reply must also carry a
                                            // non-empty RNM. Otherwise the user sees "Name Not
                                            // Found!" followed by STMSG, and nothing is recorded.
                                            if (jobj_mrresp.has("RNM") && !jobj_mrresp.optString("RNM", "").isEmpty()) {
                                                String message = jobj_mrresp.getString("STMSG");
                                                String name = jobj_mrresp.has("RNM") ? jobj_mrresp.getString("RNM") : "";
                                                recipientNameInput.setText(name);
                                                // The ID exactly as it was sent, untrimmed, becomes
                                                // the value the text watchers compare against.
                                                verifiedUpiId = upiId;
                                                verifyText.setVisibility(View.GONE);
                                                verifiedImage.setVisibility(View.VISIBLE);
                                                toastValidationMessage(DMRUPIActivity.this, "" + jobj_mrresp.getString("STMSG"), R.drawable.success);
                                            } else {
                                                toastValidationMessage(DMRUPIActivity.this, "Name Not Found!\n" + jobj_mrresp.getString("STMSG"), R.drawable.error);
                                            }
                                        } else {
                                            // A failing status leaves any earlier verification in
                                            // place.
                                            toastValidationMessage(DMRUPIActivity.this, jobj_mrresp.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }
                                }

                            }
                        });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the last known location and stores latitude, longitude and accuracy in the session as
     * strings. Nothing happens unless both fine and coarse location are granted.
     */
    private void updateLocation() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            // Asks for coarse accuracy at no cost. Passing false to getBestProvider lets it return
            // a provider that is currently disabled.
            Criteria crit = new Criteria();
            crit.setAccuracy(Criteria.ACCURACY_COARSE);
            crit.setCostAllowed(false);

            Location location = lm.getLastKnownLocation(lm.getBestProvider(crit, false));
            // A null fix constructs LocationFix and asks for fine location through
            // requestAppPermissions, which returns at once if hasPermissions reports it granted.
            // The field changes here, so onPermissionResult then compares against this single
            // permission.
            if (location != null) {
                SessionStore.setLatitude("" + location.getLatitude());
                SessionStore.setLongitude("" + location.getLongitude());
                SessionStore.setAccuracy("" + location.getAccuracy());
            } else {
                new LocationFix(this);
                requestedPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestAppPermissions(requestedPermissions);
            }

        }
    }

    /**
     * Builds the detector and camera source on the first call; later calls start the existing
     * source directly on the surface. Both paths check the camera permission first, ask for it if
     * it is missing, and return without starting.
     */
    private void startScanner() {

        if (cameraSource == null) {

            BarcodeDetector.Builder detectorBuilder = new BarcodeDetector.Builder(this);
            // All barcode formats are detected, but only text containing "pa=" is used below.
            detectorBuilder.setBarcodeFormats(Barcode.ALL_FORMATS);

            final BarcodeDetector barcodeDetector = detectorBuilder.build();

            CameraSource.Builder cameraBuilder = new CameraSource.Builder(this, barcodeDetector);
            cameraBuilder.setRequestedPreviewSize(1920, 1080);
            cameraBuilder.setAutoFocusEnabled(true);


            cameraSource = cameraBuilder.build();

            // The camera starts from surfaceCreated and stops from surfaceDestroyed, so it follows
            // the preview surface's lifetime.
            cameraSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                @SuppressLint("MissingPermission")
                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        // Check if the necessary permission has been granted
                        if (ContextCompat.checkSelfPermission(DMRUPIActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Without camera permission it asks again with request code 1 and
                            // returns, leaving the camera off.
                            String rPermission[] = {Manifest.permission.CAMERA};
                            if (!hasPermissions(DMRUPIActivity.this, rPermission)) {
                                ActivityCompat.requestPermissions(DMRUPIActivity.this, rPermission, 1);
                            }

                            return;
                        }
                        cameraSource.start(cameraSurface.getHolder()); // Start the camera source
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    cameraSource.stop(); // Stop the camera source
                }
            });
            // Detections arrive off the main thread, so the result is posted through a view before
            // any field is touched.
            barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {


                @Override
                public void release() {

                }

                @Override
                public void receiveDetections(Detector.Detections<Barcode> detections) {
                    final SparseArray<Barcode> qrCodes = detections.getDetectedItems();

                    // Frames with no barcode are ignored; when there are several, only the first
                    // is used.
                    if (qrCodes.size() != 0) {
                        barcodeValueText.post(new Runnable() {    // Use the post method of the TextView
                            public void run() {
                                scannedValue = qrCodes.valueAt(0).rawValue;
                                String[] parts = scannedValue.split("pa=");
                                // Split the text into an array of strings
                                if (parts.length < 2) {
                                    // Handle the case where the text is not in the expected format
                                    return;
                                }
                                // parts[1] runs from the first "pa=" to the next one, if there is
                                // one, and the split below cuts it at the first "&".
                                String remainder = parts[1].trim();
                                String[] splitParts = remainder.split("&");
                                scannedUpiId = splitParts[0];
                                // The name key must follow "?" or "&", so a key such as "xpn="
                                // does not match. A missing name gives "", and only "%20" is
                                // decoded; other escapes stay as they are.
                                String[] nameParts = scannedValue.split("[?&]pn=");
                                String name = nameParts.length < 2 ? "" : nameParts[1].split("&")[0];
                                if (name.contains("%20")) {
                                    name = name.replace("%20", " ");
                                }


                                // Setting the ID fires the text watchers, which under service type
                                // "15" can start a customer data lookup for it.
                                upiIdInput.setText(scannedUpiId);
                                recipientNameInput.setText(name);
                                scanDataLayout.setVisibility(View.GONE);
                                scanTextLayout.setVisibility(View.VISIBLE);
                                // Scanning ends after the first usable code, and the prompt
                                // replaces the preview.
                                cameraSource.stop();
                            }
                        });
                    }
                }

            });
        } else {
            // Here the source already exists and is started directly on the surface holder.
            try {
                // Check if the necessary permission has been granted
                if (ContextCompat.checkSelfPermission(DMRUPIActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    String rPermission[] = {Manifest.permission.CAMERA};
                    if (!hasPermissions(DMRUPIActivity.this, rPermission)) {
                        ActivityCompat.requestPermissions(DMRUPIActivity.this, rPermission, 1);
                    }

                    return;
                }
                cameraSource.start(cameraSurface.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Stops the camera whenever the screen leaves view; the source is kept for reuse until
     * onDestroy releases it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * Returns at once when hasPermissions reports the given permissions granted. Otherwise the
     * request goes through the permission builder with code 5000 for the location group, whatever
     * the array holds, and the result comes back to onPermissionResult.
     */
    private void requestAppPermissions(final String[] requestedPermissions) {

        if (hasPermissions(DMRUPIActivity.this, requestedPermissions)) {
            return;
        } else {
            PermissionRequest.Builder appPermission = PermissionRequest.builder().activity(this).requestCode(5000).callback(this).group(PermissionGroup.LOCATION);
            appPermission.rationale("Permissions are required for app to work properly");
            appPermission.build().request();
        }
    }

    /**
     * Selects the spinner row whose state id equals the session's and stops at the first match;
     * with no match, the selection stays. It then fills city, email and pin code from the session.
     */
    void selectState() {
        boolean isfind = false;

        for (int i = 0; i < stateList.size(); i++) {
            if (stateList.get(i).getStateId() == SessionStore.getStateId()) {
                stateSpinner.setSelection(i);
                isfind = true;
            }

            if (isfind) {
                break;
            }
        }
        // The session holds no address, so that field is left for the user. String concatenation
        // turns a null session value into the text "null" in the others.
        addressInput.setText("");
        cityInput.setText("" + SessionStore.getCity());
        emailInput.setText("" + SessionStore.getEmail());
        pincodeInput.setText("" + SessionStore.getPincode());
    }

    /**
     * Reloads the static stateList from the database state table, gives it to the spinner, and
     * shows the identity and address fields and the verify check box. fetchCustomerData calls it
     * for status 0 and 2.
     */
    void loadStates() {
        stateList = getStateList(DMRUPIActivity.this, DbHelper.stateTable);

        StateAdapter adapter = new StateAdapter(DMRUPIActivity.this, R.layout.listview_raw, stateList );
        adapter.notifyDataSetChanged();


        stateSpinner.setAdapter(adapter);
        // These views are revealed only here, so until a lookup reaches this point they keep
        // whatever visibility the layout gives them.
        aadhaarInput.setVisibility(View.VISIBLE);
        panInput.setVisibility(View.VISIBLE);
        addressInput.setVisibility(View.VISIBLE);
        cityInput.setVisibility(View.VISIBLE);
        stateSpinner.setVisibility(View.VISIBLE);
        pincodeInput.setVisibility(View.VISIBLE);
        emailInput.setVisibility(View.VISIBLE);
        verifyCheckBox.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a full-screen dialog that asks for a sender number and lists that sender's recipients.
     * It cannot be cancelled, so it closes only through the New button, an empty recipient reply,
     * or picking a recipient.
     */
    void showBeneficiaryDialog(String sender_no) {
        Dialog dialog = new Dialog(DMRUPIActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_benificiary);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button submit = dialog.findViewById(R.id.btnSubmit);
        Button btn_new = dialog.findViewById(R.id.btnNew);
        EditText sender_mobile = dialog.findViewById(R.id.sender_mobile);
        RecyclerView rcv = dialog.findViewById(R.id.rv_recipient);
        TextView sender_name = dialog.findViewById(R.id.txt_sender_name);
        sender_mobile.setText(sender_no);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trimmed number must be exactly 10 characters; this check does not test for
                // digits.
                if (sender_mobile.getText().toString().trim().isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Sender Mobile No.", R.drawable.error);
                } else if (sender_mobile.getText().toString().trim().length() != 10) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Valid Sender Mobile No.", R.drawable.error);
                } else {
                    sender_mobile.clearFocus();
                    // Each submit fetches again and, when recipients come back, sets a new adapter
                    // on the list.
                    fetchRecipients(sender_mobile.getText().toString().trim(), sender_name, (recipients) -> {
                        // No recipients copies the number to the main form and closes the dialog,
                        // the same as the New button.
                        if (recipients.isEmpty()) {
                            senderMobileInput.setText(sender_mobile.getText().toString().trim());
                            dialog.dismiss();
                        } else {
                            RecipientAdapter recipientAdapter = new RecipientAdapter(DMRUPIActivity.this, recipients, recipient -> {
                                // The RACNO value parsed into the account number is what fills the
                                // UPI ID field. Setting it fires the text watchers first, so the
                                // views set below override whatever the watchers chose.
                                upiIdInput.setText("" + recipient.getAccountNo());
                                recipientNameInput.setText("" + recipient.getRecipientName());
                                senderMobileInput.setText(sender_mobile.getText().toString().trim());
                                // ASTATUS 1 counts as already verified: the ID is recorded and the
                                // tick shown without a separate verify step. Any other value shows
                                // the verify link.
                                if (recipient.getAccountStatus() == 1) {
                                    verifiedUpiId = recipient.getAccountNo();
                                    verifyText.setVisibility(View.GONE);
                                    verifiedImage.setVisibility(View.VISIBLE);
                                } else {
                                    verifyText.setVisibility(View.VISIBLE);
                                    verifiedImage.setVisibility(View.GONE);
                                }
                                dialog.dismiss();
                            });


                            rcv.setHasFixedSize(false);

                            rcv.setLayoutManager(new LinearLayoutManager(DMRUPIActivity.this));

                            rcv.setAdapter(recipientAdapter);
                        }
                    });
                }
            }
        });
        // Closes the dialog to enter a new sender, keeping only the typed number.
        btn_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                senderMobileInput.setText(sender_mobile.getText().toString().trim());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Looks up identity and address data for a UPI ID; it runs from the debounced watcher used
     * with service type "15". Status 0 fills the fields from STMSG and selects the state with id
     * BST. Status 2 falls back to session defaults through selectState. Any other status only
     * toasts STMSG.
     */
    void fetchCustomerData(String upi) {

        try {
            if (!isInternetAvailable(DMRUPIActivity.this)) {
                toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                // Only the UPI ID is HTML-encoded, and unlike the other requests this one sends no
                // location.
                String strRequest = "<MRREQ><REQTYPE>DMRUCD</REQTYPE>"
                        + "<MOBILENO>" + SessionStore.getMobileNo() + "</MOBILENO>"
                        + "<SMSPWD>" + SessionStore.getSmsPwd() + "</SMSPWD>"
                        + "<UPIID>" + TextUtils.htmlEncode(upi) + "</UPIID>"
                        +"<SPTP>" + AppConfig.serviceType + "</SPTP></MRREQ>";
                strRequest = buildSoapRequest(strRequest, "DMRCMN_UPICustomerData");
                showProgressDialog(DMRUPIActivity.this);


                com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post("https://www.paysite.example/mRechargeWSA/AppService.asmx");
                requestBuilder.setContentType("application/soap+xml");
                requestBuilder.addByteBody(strRequest.getBytes());
                requestBuilder.setTag("DMRCMN_UPICustomerData");
                requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);
                requestBuilder.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(com.androidnetworking.error.ANError anError) {
                                Log.e("ContentValues", "onError: " + anError.getErrorBody());
                                closeProgressDialog();
                                toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }

                            @Override
                            public void onResponse(String response) {
                                closeProgressDialog();
                                if (!response.isEmpty()) {

                                    try {
                                        // Cut to the JSON between the outer braces, as in
                                        // fetchRecipients.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jobj_temp = new JSONObject(response);
                                        JSONObject jobj_mrresp = jobj_temp.getJSONObject("MRRESP");
                                        int responseCode = jobj_mrresp.getInt("STCODE");
                                        if (responseCode == 0) {
                                            // States load before the fields are filled, so the
                                            // spinner has the list to select from.
                                            loadStates();
                                            JSONObject mSTMSG = jobj_mrresp.getJSONObject("STMSG");
                                            // getString throws if a key is missing, so a partial
                                            // reply fills the fields up to that key and then shows
                                            // the common error.
                                            aadhaarInput.setText("" + mSTMSG.getString("BAN"));
                                            panInput.setText("" + mSTMSG.getString("BPN"));
                                            addressInput.setText("" + mSTMSG.getString("BAD"));
                                            cityInput.setText("" + mSTMSG.getString("BCT"));
                                            pincodeInput.setText("" + mSTMSG.getString("BPC"));
                                            emailInput.setText("" + mSTMSG.getString("BEM"));
                                            // A missing or non-numeric BST is swallowed here, so
                                            // the fields stay filled and the spinner keeps its
                                            // selection.
                                            try {
                                                boolean isFind = false;
                                                for (int i = 0; i < stateList.size(); i++) {
                                                    if (stateList.get(i).getStateId() == mSTMSG.getInt("BST")) {
                                                        stateSpinner.setSelection(i);
                                                        isFind = true;
                                                    }
                                                    if (isFind) {
                                                        break;
                                                    }
                                                }
                                            } catch (Exception ignored) {

                                            }

                                        } else if (responseCode == 2) {
                                            // Status 2 still prepares the fields: selectState
                                            // needs the list loaded first to find the session's
                                            // state.
                                            loadStates();
                                            selectState();
                                            toastValidationMessage(DMRUPIActivity.this, jobj_mrresp.getString("STMSG"), R.drawable.error);
                                        } else {
                                            toastValidationMessage(DMRUPIActivity.this, jobj_mrresp.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);

                                    }
                                }
                            }
                        });

            }
        } catch (Exception e) {
            // Failures while building or sending the request are only printed, with no toast.
            e.printStackTrace();


        }
    }

    /**
     * Asks again only when every requested permission was denied: with three requested and three
     * denied it asks again, and with one of three denied it does not. requestedPermissions is
     * whichever array was set last, in onCreate or updateLocation.
     */
    @Override
    public void onPermissionResult(int requestcode, ArrayList<String> deniedPermissions) {
        if (requestedPermissions.length == deniedPermissions.size()) {
            requestAppPermissions(requestedPermissions);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera source only if a scan was ever started; onStop alone just stops it
        // for reuse.
        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
