/*
 * Runs a screen for paying a UPI address. A camera barcode scanner fills the payee address and
 * name from a scanned UPI link, and a form takes the sender, payee, amount and SMS PIN before a
 * transfer request is posted. Each request is XML wrapped by BasePage.buildSoapRequest and posted
 * as SOAP; each reply is parsed by cutting out the JSON between the first "{" and the last "}" and
 * reading MRRESP, where STCODE 0 means success. A successful verify call stores the confirmed
 * address in verifiedUpiId, which drives the verified mark and the ISVERIFY flag sent with the
 * transfer. A sender lookup dialog can load saved recipients into the form, and the location read
 * at start is kept in SessionStore and sent as LT, LG and GAC by the lookup and transfer requests.
 */
package com.cyterex.i4tUpi;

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
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.common.SessionStore;
import com.norvalia.common.AppSettings;
import com.norvalia.callback.ResponseCallback;
import com.norvalia.task.BalanceTransferTask;
import com.cyterex.BaseActivity;
import com.cyterex.R;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the LocationListener that getCurrentLocation registers with the location manager;
 * onDestroy removes it.
 */
public class ScanQRBarcodeActivity extends BaseActivity implements LocationListener {
    /**
     * Built anew in startScanner on each onResume, released in onPause, and also released as soon
     * as a UPI link has been read.
     */
    private CameraSource cameraSource;
    /**
     * Set up to detect every barcode format; its processor turns results into form values in
     * receiveDetections.
     */
    private BarcodeDetector barcodeDetector;
    SurfaceView surfaceView;
    TextView barcodeValueView;
    Button submitButton, checkBeneButton;
    LinearLayout scanDataLayout, scanTextLayout;
    ImageView closeImage, verifiedImage;
    EditText upiIdField, senderMobileField, senderNameField, nameField, amountField, pinField;
    TextView verifyText;
    /**
     * Holds the last value parsed from amountField by the verify or submit handler; it is 0 when
     * the text does not parse as a number.
     */
    double amount;
    /**
     * Holds the raw value of the first barcode read; scannedUpiId holds the text after its first
     * pa= up to the next &.
     */
    String scannedText = "";
    String scannedUpiId = "";
    /**
     * Shared by every success alert in transferMoney; each use sets the title, icon, message and
     * button again before showing.
     */
    AlertDialog.Builder alertBuilder;
    protected LocationManager locationManager;
    /**
     * Holds the last known fix read in getCurrentLocation, or null. A null after the network
     * provider is what lets the GPS provider be tried.
     */
    Location lastLocation;
    /**
     * Provider states are read once in getCurrentLocation and are not refreshed by the listener
     * callbacks.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    /**
     * Holds the address from the last successful verifyUpiId call. While it is empty the text
     * watcher changes nothing, and transfers send ISVERIFY 0.
     */
    String verifiedUpiId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_qrbarcocde);
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA
        };
        // getCurrentLocation runs here only when all three permissions are already held; otherwise
        // the permissions are requested with code 1 and no location is read from this method.
        if (!BasePage.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            getCurrentLocation();
        }
        setToolbarTitle(getString(R.string.i4tUpi));
        // Created once and reused by transferMoney for its success alert.
        alertBuilder = new AlertDialog.Builder(ScanQRBarcodeActivity.this);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        senderMobileField = (EditText) findViewById(R.id.sender_mobile);
        senderNameField = (EditText) findViewById(R.id.sender_name);
        upiIdField = (EditText) findViewById(R.id.et_upi);
        amountField = (EditText) findViewById(R.id.et_amount);
        verifyText = (TextView) findViewById(R.id.tv_verify);
        nameField = (EditText) findViewById(R.id.et_name);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        barcodeValueView = (TextView) findViewById(R.id.txtBarcodeValue);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        scanDataLayout = findViewById(R.id.layout_scandata);
        scanTextLayout = findViewById(R.id.layout_scantext);
        checkBeneButton = findViewById(R.id.btnCheckBene);
        closeImage = findViewById(R.id.imgclose);
        pinField = findViewById(R.id.et_pin);
        verifiedImage = findViewById(R.id.iv_verified);
        // Opens the sender lookup with whatever sender number is typed, which may be empty; the
        // dialog checks the number only when its own submit is pressed.
        checkBeneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBeneficiaryDialog(senderMobileField.getText().toString().trim());
            }
        });
        // The scan area and the tap-to-scan strip swap visibility; after a successful read the
        // detector hides the scan area in the same way.
        scanTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanDataLayout.setVisibility(View.VISIBLE);
                scanTextLayout.setVisibility(View.GONE);
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanDataLayout.setVisibility(View.GONE);
                scanTextLayout.setVisibility(View.VISIBLE);
            }
        });
        // Shows the verified mark only while the field holds the last verified UPI id
        upiIdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: after "ab@cd" is verified, typing "ab@cde" shows the verify text again,
                // and deleting back to "ab@cd" brings the mark back. Blank text always shows the
                // verify text.
                if (!Objects.equals(verifiedUpiId, "")) {
                    String upiId = charSequence.toString().trim();
                    if (!Objects.equals(upiId, "") && verifiedUpiId.equals(upiId)) {
                        verifyText.setVisibility(View.GONE);
                        verifiedImage.setVisibility(View.VISIBLE);
                    } else {
                        verifyText.setVisibility(View.VISIBLE);
                        verifiedImage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        verifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String payeeName;
                // Text that is no number, such as ".", counts as 0.
                if (!amountField.getText().toString().isEmpty()) {
                    try {
                        amount = Double.parseDouble(amountField.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                } else {
                    if (nameField.getText().toString().isEmpty()) {
                        BasePage.showMessage(ScanQRBarcodeActivity.this, "Please Enter Name", R.drawable.error);
                        nameField.requestFocus(0);
                        return;
                    } else if (nameField.getText().toString().length() < 3) {
                        BasePage.showMessage(ScanQRBarcodeActivity.this, "Please Enter Name", R.drawable.error);
                        nameField.requestFocus(0);
                        return;
                    }
                }
                // The untrimmed field texts are sent. On success, the name the server returns
                // replaces what was typed here.
                payeeName = nameField.getText().toString();
                String upiId = upiIdField.getText().toString();
                verifyUpiId(payeeName, upiId);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount field keeps the last parsed value. When the text is empty that value
                // is stale, but the empty-text check below runs before amount <= 0, so a stale
                // value is never judged. Text that is no number, such as ".", counts as 0 and is
                // refused by the amount <= 0 check.
                if (!amountField.getText().toString().isEmpty()) {
                    try {
                        amount = Double.parseDouble(amountField.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }
                // The checks run in this order and stop at the first failure: sender mobile,
                // sender name, UPI id, a name of at least three characters, an amount present, an
                // amount above 0, a PIN present, and a PIN equal to the stored SMS password.
                if (senderMobileField.getText().toString().isEmpty()) {
                    BasePage.showMessage(ScanQRBarcodeActivity.this, "Please Enter Sender Mobile No", R.drawable.error);
                    senderMobileField.requestFocus();
                    return;
                } else if (senderNameField.getText().toString().isEmpty()) {
                    BasePage.showMessage(ScanQRBarcodeActivity.this, "Please Enter Sender Name", R.drawable.error);
                    senderNameField.requestFocus();
                    return;
                } else if (upiIdField.getText().toString().equals("")) {
                    BasePage.showMessage(ScanQRBarcodeActivity.this, "Please Enter UPI ID", R.drawable.error);
                    upiIdField.requestFocus();
                    return;
                } else if (nameField.getText().toString().isEmpty()) {
                    BasePage.showMessage(ScanQRBarcodeActivity.this, "Please Enter Name", R.drawable.error);
                    nameField.requestFocus(0);
                    return;
                } else if (nameField.getText().toString().length() < 3) {
                    BasePage.showMessage(ScanQRBarcodeActivity.this, "Please Enter Name", R.drawable.error);
                    nameField.requestFocus(0);
                    return;
                } else if (amountField.getText().toString().isEmpty()) {
                    BasePage.showMessage(ScanQRBarcodeActivity.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    return;
                } else if (amount <= 0) {
                    BasePage.showMessage(ScanQRBarcodeActivity.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    return;
                } else if (pinField.getText().toString().trim().isEmpty()) {
                    BasePage.showMessage(ScanQRBarcodeActivity.this, "Please Enter SMS PIN", R.drawable.error);
                    pinField.requestFocus(0);
                    return;
                } else if (!pinField.getText().toString().trim().equals(SessionStore.getSmsPwd())) {
                    BasePage.showMessage(ScanQRBarcodeActivity.this, "Please Enter Correct SMS PIN", R.drawable.error);
                    pinField.requestFocus(0);
                    return;
                }

                // This local amount shadows the field. It is the trimmed text, not the parsed
                // double, and it is the value the transfer sends.
                String amount = amountField.getText().toString().trim();
                String upiId = upiIdField.getText().toString().trim();
                String senderName = senderNameField.getText().toString().trim();
                String senderMobile = senderMobileField.getText().toString().trim();
                String recipientName = nameField.getText().toString().trim();

                // The confirmation shows the untrimmed field texts. Only the positive button
                // starts the transfer; the negative button's closure runs nothing.
                String msg = "UPi ID : " + upiIdField.getText().toString() + "\n" +
                        "Name : " + nameField.getText().toString() + "\n" +
                        "Amount :" + amountField.getText().toString();
                com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog dialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(ScanQRBarcodeActivity.this);
                dialog.setTitle(getResources().getString(R.string.app_name)).setMessage(msg).setColoredCircle(R.color.dialogInfoBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(true).setPositiveButtonText(getString(R.string.dialog_yes_button)).setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor).setPositiveButtonTextColor(R.color.white).setNegativeButtonText(getString(R.string.dialog_no_button)).setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor).setNegativeButtonTextColor(R.color.white).setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                    @Override
                    public void exec() {
                        transferMoney(amount, upiId, senderMobile, senderName, recipientName);
                    }
                }).setNegativeButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                    @Override
                    public void exec() {

                    }
                }).show();
            }
        });
    }

    // Logs the sender in and loads the recipients saved for that sender.
    private void fetchRecipients(String senderNo, TextView senderNameTxt, RecipientsCallback callback) {
        // Both the error handler and the response handler close the progress dialog opened here.
        BasePage.showProgressDialog(ScanQRBarcodeActivity.this);
        String strRequest;
        // User values go through htmlEncode so & or < cannot break the XML; for example A&B
        // becomes A&amp;B. Session values are inserted as they are.
        strRequest = "<MRREQ><REQTYPE>PEAPOUCL</REQTYPE><MOBILENO>" + SessionStore.getMobileNo() + "</MOBILENO>" +
                "<SMSPWD>" + SessionStore.getSmsPwd() + "</SMSPWD>" +
                "<CM>" + TextUtils.htmlEncode(senderNo) + "</CM>" +
                "<LT>" + SessionStore.getLatitude() + "</LT>" +
                "<LG>" + SessionStore.getLongitude() + "</LG>" +
                "<GAC>" + SessionStore.getAccuracy() + "</GAC>" +
                "<BNKPP></BNKPP>" +
                "<TMOD>" + "APP" + "</TMOD>" +
                "<PUBIP></PUBIP></MRREQ>";

        // PEAPO_UPICustomerLogin is passed as the SOAP action name and is also used as the request
        // tag.
        String postData = BasePage.buildSoapRequest(strRequest, "PEAPO_UPICustomerLogin");
        com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/OtherService.asmx");
        requestBuilder.setContentType("application/soap+xml");
        requestBuilder.addByteBody(postData.getBytes());
        requestBuilder.setTag("PEAPO_UPICustomerLogin");
        requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);

        requestBuilder.build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {
            @Override
            public void onError(com.androidnetworking.error.ANError error) {
                // An error code of 0 logs only the detail. In every case the common error is shown
                // and the callback is not called, so the lookup dialog stays open.
                if (error.getErrorCode() != 0) {
                    Log.d(AppController.TAG, "onError errorCode : " + error.getErrorCode());
                    Log.d(AppController.TAG, "onError errorBody : " + error.getErrorBody());
                    Log.d(AppController.TAG, "onError errorDetail : " + error.getErrorDetail());
                } else {
                    Log.d(AppController.TAG, "onError errorDetail : " + error.getErrorDetail());
                }
                BasePage.closeProgressDialog();
                BasePage.showMessage(ScanQRBarcodeActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
            }

            @Override
            public void onResponse(String response) {
                BasePage.closeProgressDialog();
                // An empty body shows nothing and does not call the callback; the progress dialog
                // was already closed above.
                if (!response.isEmpty()) {
                    try {
                        // Cuts the JSON out of the SOAP reply. If the reply has no braces,
                        // substring throws and the catch below shows the error message.
                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jObj = new JSONObject(response);
                        Log.d(AppController.TAG, "" + jObj);
                        jObj = jObj.getJSONObject("MRRESP");
                        int STCode = jObj.getInt("STCODE");
                        ArrayList<RecipientItem> recipients = new ArrayList<>();
                        // With STCODE 0 both sender fields are filled from CMNO and CNM. Any other
                        // code shows STMSG and hands an empty list to the callback.
                        if (STCode == 0) {
                            jObj = jObj.getJSONObject("STMSG");
                            senderMobileField.setText(jObj.getString("CMNO"));
                            senderNameField.setText(jObj.getString("CNM"));
                            senderNameTxt.setText("Sender Name : " + jObj.getString("CNM"));
                            senderNameTxt.setVisibility(View.VISIBLE);
                            // A successful reply without RECP hides the sender name line again and
                            // still passes an empty list.
                            if (jObj.has("RECP")) {
                                // RECP is an array for several recipients and an object for a single one
                                Object recpObj = jObj.get("RECP");
                                if (recpObj instanceof JSONArray) {
                                    JSONArray jRecipient = jObj.getJSONArray("RECP");
                                    for (int i = 0; i < jRecipient.length(); i++) {
                                        JSONObject recipientObj = jRecipient.getJSONObject(i);
                                        RecipientItem model = new RecipientItem();
                                        // optString and optInt return an empty string or 0 for a
                                        // missing key, so a record with missing keys still becomes
                                        // an item.
                                        model.setRecipientNo(recipientObj.optString("RNO"));
                                        model.setRecipientId(recipientObj.optString("RID"));
                                        model.setRecipientName(recipientObj.optString("RNM"));
                                        model.setRecipientMobile(recipientObj.optString("RMNO"));
                                        model.setBankName(recipientObj.optString("RBNM"));
                                        model.setIfsc(recipientObj.optString("RIFSC"));
                                        model.setAccountNo(recipientObj.optString("RACNO"));
                                        model.setAccountStatus(recipientObj.optInt("ASTATUS"));
                                        recipients.add(model);
                                    }
                                } else if (recpObj instanceof JSONObject) {
                                    JSONObject recipientObj = jObj.getJSONObject("RECP");
                                    RecipientItem model = new RecipientItem();
                                    model.setRecipientNo(recipientObj.optString("RNO"));
                                    model.setRecipientId(recipientObj.optString("RID"));
                                    model.setRecipientName(recipientObj.optString("RNM"));
                                    model.setRecipientMobile(recipientObj.optString("RMNO"));
                                    model.setBankName(recipientObj.optString("RBNM"));
                                    model.setIfsc(recipientObj.optString("RIFSC"));
                                    model.setAccountNo(recipientObj.optString("RACNO"));
                                    model.setAccountStatus(recipientObj.optInt("ASTATUS"));
                                    recipients.add(model);
                                }
                            } else {
                                senderNameTxt.setVisibility(View.GONE);
                                BasePage.showMessage(ScanQRBarcodeActivity.this, "No Record Found!", R.drawable.error);
                            }
                        } else {
                            senderNameTxt.setVisibility(View.GONE);
                            BasePage.showMessage(ScanQRBarcodeActivity.this, jObj.getString("STMSG"), R.drawable.error);
                        }
                        // This runs for every reply that parsed, so the sender field ends with the
                        // number that was looked up, even after CMNO was written above.
                        senderMobileField.setText(senderNo);
                        // An empty list makes the dialog copy the number and close; a filled list
                        // is shown for picking.
                        callback.onRecipientsFetched(recipients);
                    } catch (Exception e) {
                        BasePage.showMessage(ScanQRBarcodeActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void transferMoney(String amount, String upiId, String senderNo, String senderName, String recipientName) {

        // Example: if "ab@cd" was verified, sending "ab@cd" gives 1, while sending "xy@cd", or
        // sending anything when nothing was verified, gives 0.
        boolean isVerify = !Objects.equals(verifiedUpiId, "") && Objects.equals(verifiedUpiId, upiId);
        int iv = isVerify ? 1 : 0;

        String strRequest;
        // The SMS password from the session goes into SMSPWD; the PIN typed by the user is
        // compared with it only in the submit handler.
        strRequest = "<MRREQ><REQTYPE>PEAPOUTR</REQTYPE><MOBILENO>" + SessionStore.getMobileNo() + "</MOBILENO>" +
                "<SMSPWD>" + SessionStore.getSmsPwd() + "</SMSPWD>" +
                "<AMT>" + TextUtils.htmlEncode(amount) + "</AMT>" +
                "<UPIID>" + TextUtils.htmlEncode(upiId) + "</UPIID>" +
                "<LG>" + SessionStore.getLongitude() + "</LG>" +
                "<LT>" + SessionStore.getLatitude() + "</LT>" +
                "<GAC>" + SessionStore.getAccuracy() + "</GAC>" +
                "<CUMOB>" + TextUtils.htmlEncode(senderNo) + "</CUMOB>" +
                "<CUNM>" + TextUtils.htmlEncode(senderName) + "</CUNM>" +
                "<BNM>" + TextUtils.htmlEncode(recipientName) + "</BNM>" +
                "<ISVERIFY>" + iv + "</ISVERIFY></MRREQ>";

        String postData = BasePage.buildSoapRequest(strRequest, "PEAPO_UPITransaction");
        // The progress dialog opens only after the request body is built; each handler closes it.
        BasePage.showProgressDialog(ScanQRBarcodeActivity.this);
        com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/OtherService.asmx");
        requestBuilder.setContentType("application/soap+xml");
        requestBuilder.addByteBody(postData.getBytes());
        requestBuilder.setTag("PEAPO_UPITransaction");
        requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);

        requestBuilder.build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {
            @Override
            public void onError(com.androidnetworking.error.ANError error) {
                String errorText = error.getErrorCode() != 0 ? error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail() : error.getErrorDetail();
                Log.d("", errorText);
                BasePage.closeProgressDialog();
                BasePage.showMessage(ScanQRBarcodeActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
            }

            @Override
            public void onResponse(String response) {
                BasePage.closeProgressDialog();
                if (!response.isEmpty()) {
                    try {
                        // Parses the reply the same way as fetchRecipients; a reply without braces
                        // ends in the catch.
                        JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        jObj = jObj.getJSONObject("MRRESP");

                        int STCode = jObj.getInt("STCODE");
                        String STMSG = jObj.getString("STMSG");
                        // On success a non-cancelable alert shows STMSG and resets the form from
                        // its OK button. Any other code shows STMSG as an error and keeps the form
                        // as it was.
                        if (STCode == 0) {

                            alertBuilder.setTitle(R.string.app_name);
                            alertBuilder.setIcon(R.drawable.success);
                            alertBuilder.setMessage(STMSG);
                            alertBuilder.setPositiveButton("ok",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            final AlertDialog alert = (AlertDialog) dialog;
                                            alert.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                            dialog.dismiss();

                                            // Clearing upiIdField also runs the text watcher.
                                            // While an address is verified, this shows the verify
                                            // text and hides the mark; verifiedUpiId itself keeps
                                            // its value.
                                            senderMobileField.setText("");
                                            senderNameField.setText("");
                                            upiIdField.setText("");
                                            nameField.setText("");
                                            amountField.setText("");
                                            pinField.setText("");

                                            // After the form is cleared, the balance is fetched
                                            // again and shown through updateBalance.
                                            new BalanceTransferTask(ScanQRBarcodeActivity.this, new ResponseCallback() {
                                                @Override
                                                public void onResponse(String message) {
                                                    BasePage.updateBalance(ScanQRBarcodeActivity.this);
                                                }
                                            }, "", 0, 0,
                                                    "", "", "BALANCE",
                                                    "DISCOUNT", false).sendRequest("GetBalance");

                                        }
                                    });
                            alertBuilder.setCancelable(false);
                            alertBuilder.show();
                        } else {
                            BasePage.showMessage(ScanQRBarcodeActivity.this, STMSG, R.drawable.error);
                            BasePage.closeProgressDialog();
                        }
                        BasePage.closeProgressDialog();
                    } catch (Exception e) {
                        BasePage.closeProgressDialog();
                        e.printStackTrace();
                        BasePage.showMessage(ScanQRBarcodeActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }
        });
    }

    /**
     * Sends nothing when there is no network connection. The outer catch only logs exceptions
     * raised while the request is built or queued.
     */
    private void verifyUpiId(String payeeName, String upiId) {
        try {
            if (!BasePage.isInternetAvailable(this)) {
                BasePage.showMessage(this, this.getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            // The payee name and address are escaped with htmlEncode in the same way as in the
            // other requests, while the session values go in as they are.
            String strRequest = "<MRREQ><REQTYPE>PEAPOUV</REQTYPE>" +
                    "<MOBILENO>" + SessionStore.getMobileNo() + "</MOBILENO>" +
                    "<SMSPWD>" + SessionStore.getSmsPwd() + "</SMSPWD>" +
                    "<BN>" + TextUtils.htmlEncode(payeeName) + "</BN>" +
                    "<UPIID>" + TextUtils.htmlEncode(upiId) + "</UPIID></MRREQ>";
            String postData = BasePage.buildSoapRequest(strRequest, "PEAPO_UPIVerify");
            BasePage.showProgressDialog(ScanQRBarcodeActivity.this);
            // Unlike the lookup and the transfer, this endpoint is built from
            // AppSettings.getBaseUrl().
            com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post(AppSettings.getBaseUrl() + "OtherService.asmx");
            requestBuilder.setContentType("application/soap+xml");
            requestBuilder.addByteBody(postData.getBytes());
            requestBuilder.setTag("PEAPO_UPIVerify");
            requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);

            requestBuilder.build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {
                @Override
                public void onError(com.androidnetworking.error.ANError error) {
                    String errorText = error.getErrorCode() != 0 ? error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail() : error.getErrorDetail();
                    Log.d("", errorText);
                    BasePage.closeProgressDialog();
                    BasePage.showMessage(ScanQRBarcodeActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);

                }

                @Override
                public void onResponse(String response) {
                    BasePage.closeProgressDialog();
                    if (!response.isEmpty()) {
                        try {
                            JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            jObj = jObj.getJSONObject("MRRESP");
                            int statusCode = jObj.getInt("STCODE");
                            BasePage.closeProgressDialog();
                            Log.d("Kiran", jObj.toString());
                            // On STCODE 0 the returned RNM replaces the typed name, the address
                            // that was sent becomes verifiedUpiId, and the mark is shown. Any
                            // other code shows STMSG and leaves verifiedUpiId as it was.
                            if (statusCode == 0) {
                                String strMsg = jObj.getString("STMSG");
                                String bName = jObj.getString("RNM");
                                String ifscCode = jObj.getString("IFSC");

                                nameField.setText(bName);
                                verifiedUpiId = upiId;
                                verifyText.setVisibility(View.GONE);
                                verifiedImage.setVisibility(View.VISIBLE);
                                BasePage.showMessage(ScanQRBarcodeActivity.this, "Verify Successfully \n" + jObj.getString("STMSG"), R.drawable.success);
                            } else {
                                BasePage.showMessage(ScanQRBarcodeActivity.this, jObj.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showMessage(ScanQRBarcodeActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera. onResume builds a new detector and camera source rather than
        // restarting this one.
        cameraSource.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location updates asked for in getCurrentLocation end with the screen.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    private void startScanner() {

        Toast.makeText(getApplicationContext(), "Barcode scanner started", Toast.LENGTH_SHORT).show();
        // With ALL_FORMATS any barcode reaches the processor, but only text that contains pa=
        // changes the form.
        BarcodeDetector.Builder barcodeScanner = new BarcodeDetector.Builder(this);
        barcodeScanner.setBarcodeFormats(Barcode.ALL_FORMATS);
        barcodeDetector = barcodeScanner.build();

        CameraSource.Builder cameraSourceBuilder = new CameraSource.Builder(this, barcodeDetector);
        // 1920x1080 is only a requested preview size; the camera source picks the closest size the
        // device supports.
        cameraSourceBuilder.setRequestedPreviewSize(1920, 1080);
        cameraSourceBuilder.setAutoFocusEnabled(true);
        cameraSource = cameraSourceBuilder.build();

        // Ties the camera to the preview surface: it starts when the surface is created and stops
        // when the surface is destroyed.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {

                    // The surface is left without the camera until CAMERA is granted.
                    if (ContextCompat.checkSelfPermission(ScanQRBarcodeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    cameraSource.start(surfaceView.getHolder());
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {}
            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
                Toast.makeText(getApplicationContext(), "To prevent memory leaks barcode scanner has been stopped", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detections arrive off the UI thread, so the view updates are posted through
                // barcodeValueView to run on the UI thread.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() != 0) {
                    barcodeValueView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first detected barcode is read; any others in the same
                            // frame are ignored.
                            scannedText = barcodes.valueAt(0).rawValue;
                            // Takes the payee address (pa) and the payee name (pn), wherever it stands, from the UPI link
                            String[] parts = scannedText.split("pa=");
                            // Text without pa= changes nothing, and scanning goes on.
                            if (parts.length < 2) {
                            } else {
                                // Example: for "...?pa=ab@cd&pn=Shop%20One&am=10", parts[1] is
                                // "ab@cd&pn=Shop%20One&am=10". Splitting it on & gives the address
                                // "ab@cd".
                                String remainder = parts[1].trim();
                                String[] splitParts = remainder.split("&");
                                scannedUpiId = splitParts[0];
                                // pn= must follow ? or &, and its value ends at the next &.
                                // Without pn the name is empty. Only %20 is decoded, so
                                // "Shop%20One" becomes "Shop One" and other escapes stay as they
                                // are.
                                String[] nameParts = scannedText.split("[?&]pn=");
                                String name = nameParts.length < 2 ? "" : nameParts[1].split("&")[0];
                                if (name.contains("%20")) {
                                    name = name.replace("%20", " ");
                                }
                                upiIdField.setText(scannedUpiId);
                                nameField.setText(name);
                                scanDataLayout.setVisibility(View.GONE);
                                scanTextLayout.setVisibility(View.VISIBLE);
                                // Releasing the camera ends scanning after one read, until the
                                // next onResume builds a new camera source.
                                cameraSource.release();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the fix that was stored, or null. Any exception is logged, and whatever lastLocation
     * holds at that point is returned.
     */
    @SuppressLint("MissingPermission")
    public Location getCurrentLocation() {
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With GPS off, only the settings dialog is shown; no updates are requested and
            // SessionStore is not changed.
            if (!gpsEnabled) {
                showGpsSettingsDialog();
            } else {
                if (networkEnabled) {
                    // Updates every 60000 ms or 10 m go to this activity until it is destroyed.
                    // onLocationChanged(Location) is empty, so only the last known fix read here
                    // is stored.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            // Stored as strings; the lookup and transfer requests send them as LG,
                            // LT and GAC.
                            SessionStore.setLongitude(String.valueOf(lastLocation.getLongitude()));
                            SessionStore.setLatitude(String.valueOf(lastLocation.getLatitude()));
                            SessionStore.setAccuracy(String.valueOf(lastLocation.getAccuracy()));
                        }
                    }
                }

                // The GPS provider is tried only when the network provider was off or gave no last
                // known fix; GPS is known to be on in this branch.
                if (gpsEnabled && lastLocation == null) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            SessionStore.setLongitude(String.valueOf(lastLocation.getLongitude()));
                            SessionStore.setLatitude(String.valueOf(lastLocation.getLatitude()));
                            SessionStore.setAccuracy(String.valueOf(lastLocation.getAccuracy()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastLocation;
    }

    /**
     * The dialog is full-screen and cannot be cancelled, so it closes only through a recipient
     * pick, btnNew, or a lookup that returns no recipients.
     */
    void showBeneficiaryDialog(String senderNo) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_benificiary);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        Button btnNew = (Button) dialog.findViewById(R.id.btnNew);
        EditText senderNoTxt = (EditText) dialog.findViewById(R.id.sender_mobile);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_recipient);
        TextView senderNameTxt = dialog.findViewById(R.id.txt_sender_name);
        senderNoTxt.setText(senderNo);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (senderNoTxt.getText().toString().trim().isEmpty()) {
                    BasePage.showMessage(ScanQRBarcodeActivity.this, "Please Enter Sender Mobile No.", R.drawable.error);
                    return;
                } else if (senderNoTxt.getText().toString().trim().length() != 10) {
                    BasePage.showMessage(ScanQRBarcodeActivity.this, "Please Enter Valid Sender Mobile No.", R.drawable.error);
                    return;
                } else {
                    senderNoTxt.clearFocus();
                    // The lambda runs after the network reply. On an error reply or an empty body
                    // it is not called, and the dialog stays open for another try.
                    ScanQRBarcodeActivity.this.fetchRecipients(senderNoTxt.getText().toString().trim(), senderNameTxt, recipients -> {
                        if (recipients.isEmpty()) {
                            senderMobileField.setText(senderNoTxt.getText().toString().trim());
                            dialog.dismiss();
                        } else {
                            // Tapping a recipient fills the sender, UPI and name fields from that
                            // item and closes the dialog.
                            RecipientAdapter adapter = new RecipientAdapter(ScanQRBarcodeActivity.this, recipients, recipient -> {
                                senderMobileField.setText(senderNoTxt.getText().toString().trim());
                                upiIdField.setText(recipient.getAccountNo());
                                nameField.setText(recipient.getRecipientName());
                                dialog.dismiss();
                            });
                            // Each lookup sets a new adapter and layout manager, which replaces
                            // the list from the previous lookup.
                            recyclerView.setHasFixedSize(false);
                            recyclerView.setLayoutManager(new LinearLayoutManager(ScanQRBarcodeActivity.this));
                            recyclerView.setAdapter(adapter);
                        }
                    });
                }
            }
        });

        // Closes without a lookup and copies only the typed sender number into the form.
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                senderMobileField.setText(senderNoTxt.getText().toString().trim());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Settings opens the system location page. onResume only restarts the scanner, so the location
     * is not read again when the user returns.
     */
    public void showGpsSettingsDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("GPS settings");
        dialogBuilder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        dialogBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialogBuilder.show();
    }

    /**
     * These listener callbacks keep the interface's default behaviour, and the single-fix
     * onLocationChanged below is empty.
     */
    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    /**
     * Empty, so fixes delivered by requestLocationUpdates leave lastLocation and SessionStore
     * unchanged.
     */
    @Override
    public void onLocationChanged(Location location) {}

    @Override
    public void onLocationChanged(List<Location> locations) {
        LocationListener.super.onLocationChanged(locations);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onProviderDisabled(String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    /**
     * Implemented by the lambda in showBeneficiaryDialog. fetchRecipients calls it once for each
     * reply it manages to parse, with a list that may be empty.
     */
    public interface RecipientsCallback {
        void onRecipientsFetched(ArrayList<RecipientItem> recipients);
    }

}
