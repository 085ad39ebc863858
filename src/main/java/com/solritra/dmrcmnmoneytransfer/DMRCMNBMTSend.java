package com.solritra.dmrcmnmoneytransfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConfig;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DbHelper;
import com.norvalia.adapter.StateAdapter;
import com.norvalia.common.AppSettings;
import com.norvalia.common.SessionStore;
import com.norvalia.model.StateItem;
import com.cyterex.i4tUpi.RecipientAdapter;
import com.cyterex.i4tUpi.RecipientItem;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import dialogs.CustomViewDialog;
import dialogs.CustomViewDialogBuilder;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Money-transfer screen. The customer (sender) is looked up by mobile number and its recipients are
 * listed; an unknown sender is enrolled through the form whose Submit is SubmitClickListener. For the
 * picked recipient, an amount and IMPS or NEFT the charge is asked (TransferResponseListener), and
 * once confirmed doTransfer sends the transfer, shows its result and prints its receipt on request.
 */
public class DMRCMNBMTSend extends DMRCMNBasePage {
    static final String TAG = "DMRCMNBMTSend";
    /** Backs senderStateSpinner in the same order, so SubmitClickListener indexes it by position. */
    static ArrayList<StateItem> stateList = new ArrayList<StateItem>();
    /** Bank pipe named by the last customer lookup; the enrolment and the transfer send it back. */
    static String bankPipe = "";

    final DMRCMNBasePage dmrcmnBasePage = this;
    final BasePage basePage = this;
    EditText customerMobileInput, amountInput, senderMobileInput, senderFirstNameInput, senderLastNameInput,
            senderAddressInput, senderAddress2Input, senderAddress3Input, senderCityInput, senderPincodeInput;
    Spinner senderStateSpinner;
    TextView senderNameText, recipientText;
    RadioButton impsRadio;
    RecyclerView recipientList;
    ExpandableLayout enrollLayout;
    View otpView;
    EditText otpInput;
    CustomViewDialog enrollDialog, otpDialog;
    /** 1 while an enrolled sender waits for its OTP. */
    int otpRequired = 0;
    RecipientItem selectedRecipient;
    /** Sender of the last successful lookup; the charge and the transfer are sent for it. */
    String senderMobileNo = "", senderName = "";
    /** Charge and OTP reference of the last charge reply, kept for the transfer. */
    String charge = "", otpRef = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_bmtsend);
        Intent intent = getIntent();
        // Every request of this screen and TransferResponseListener read the service type from here.
        AppConfig.serviceType = intent.getStringExtra("SPTP");
        setTitle(intent.getStringExtra("title"));

        customerMobileInput = findViewById(R.id.customer_mobile);
        senderNameText = findViewById(R.id.txt_sender_name);
        enrollLayout = findViewById(R.id.enroll_layout);
        recipientList = findViewById(R.id.rv_recipient);
        recipientText = findViewById(R.id.txt_recipient);
        amountInput = findViewById(R.id.et_amount);
        impsRadio = findViewById(R.id.rb_imps);
        recipientList.setLayoutManager(new LinearLayoutManager(this));
        // A payout goes to the member's own accounts, so the member is the sender.
        if (intent.getBooleanExtra("isPayout", false)) {
            customerMobileInput.setText(SessionStore.getMobileNo());
        }

        View enrollView = getLayoutInflater().inflate(R.layout.dmrcmn_enroll, null);
        senderMobileInput = enrollView.findViewById(R.id.sender_mobile);
        senderFirstNameInput = enrollView.findViewById(R.id.et_first_name);
        senderLastNameInput = enrollView.findViewById(R.id.et_last_name);
        senderAddressInput = enrollView.findViewById(R.id.et_address);
        senderAddress2Input = enrollView.findViewById(R.id.et_address2);
        senderAddress3Input = enrollView.findViewById(R.id.et_address3);
        senderCityInput = enrollView.findViewById(R.id.et_city);
        senderPincodeInput = enrollView.findViewById(R.id.et_pincode);
        senderStateSpinner = enrollView.findViewById(R.id.sp_state);
        stateList = getStateList(this, DbHelper.stateTable);
        senderStateSpinner.setAdapter(new StateAdapter(this, R.layout.listview_raw, stateList));
        enrollView.findViewById(R.id.btnSubmit).setOnClickListener(new SubmitClickListener(this));
        enrollDialog = new CustomViewDialogBuilder(this)
                .setTitle("Add Customer")
                .setIcon(AppSettings.getDialogIcon())
                .setCancelable(true)
                .setView(enrollView)
                .build();

        findViewById(R.id.btnSearch).setOnClickListener(v -> verifyCustomer(customerMobileInput.getText().toString()));
        findViewById(R.id.btnTransfer).setOnClickListener(v -> requestCharge());
    }

    /** Looks up the number in the customer field once it has 10 digits. */
    void verifyCustomer(String mobileNo) {
        if (mobileNo.length() != 10) {
            dmrcmnBasePage.showErrorDialog(this, "Kindly Provide 10 Digit Customer Mobile No.");
            customerMobileInput.requestFocus();
            return;
        }
        fetchSenderDetails(mobileNo);
    }

    /**
     * Looks the customer up, with the OTP of the OTP view while an enrolment waits for it. STCODE 0
     * shows the sender and its recipients (RECP is an array, or an object for a single one), 2
     * (unknown sender) opens the enrolment form, anything else shows STMSG.
     */
    void fetchSenderDetails(final String mobileNo) {
        String MRREQ = "<MRREQ><REQTYPE>DMRCL</REQTYPE><MOBILENO>" + SessionStore.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionStore.getSmsPwd()
                + "</SMSPWD><CM>" + TextUtils.htmlEncode(mobileNo) + "</CM><OTP>" + (otpRequired == 1 ? TextUtils.htmlEncode(otpInput.getText().toString()) : "")
                + "</OTP><LT>" + SessionStore.getLatitude() + "</LT><LG>" + SessionStore.getLongitude() + "</LG><GAC>" + SessionStore.getAccuracy()
                + "</GAC><BNKPP>" + bankPipe + "</BNKPP><SPTP>" + AppConfig.serviceType + "</SPTP><TMOD>APP</TMOD></MRREQ>";
        postRequest(MRREQ, "DMRCMN_CustomerLogin", new ReplyListener() {
            @Override
            void onReply(JSONObject jsonObject) throws JSONException {
                int STCODE = jsonObject.getInt("STCODE");
                bankPipe = jsonObject.optString("BNKPP");
                // A new lookup drops the previous sender and its recipients.
                senderName = "";
                selectedRecipient = null;
                recipientText.setText("");
                ArrayList<RecipientItem> recipients = new ArrayList<>();
                if (STCODE == 0) {
                    JSONObject STMSG = jsonObject.getJSONObject("STMSG");
                    senderMobileNo = STMSG.getString("CMNO");
                    senderName = STMSG.getString("CNM");
                    enrollLayout.collapse();
                    if (otpRequired == 1) {
                        otpRequired = 0;
                        otpDialog.dismiss();
                        dmrcmnBasePage.showSuccessDialog(DMRCMNBMTSend.this, "Sender " + senderName + " verified");
                    }
                    Object recp = STMSG.opt("RECP");
                    JSONArray recpArray = recp instanceof JSONArray ? (JSONArray) recp : new JSONArray();
                    if (recp instanceof JSONObject) {
                        recpArray.put(recp);
                    }
                    for (int i = 0; i < recpArray.length(); i++) {
                        JSONObject item = recpArray.getJSONObject(i);
                        RecipientItem recipient = new RecipientItem();
                        recipient.setRecipientNo(item.optString("RNO"));
                        recipient.setRecipientName(item.optString("RNM"));
                        recipient.setRecipientMobile(item.optString("RMNO"));
                        recipient.setBankName(item.optString("RBNM"));
                        recipient.setIfsc(item.optString("RIFSC"));
                        recipient.setAccountNo(item.optString("RACNO"));
                        recipients.add(recipient);
                    }
                } else if (STCODE == 2) {
                    enrollLayout.expand();
                    senderMobileInput.setText(mobileNo);
                    enrollDialog.show();
                } else {
                    dmrcmnBasePage.showErrorDialog(DMRCMNBMTSend.this, jsonObject.getString("STMSG"));
                }
                senderNameText.setText(senderName.isEmpty() ? "" : "Sender Name : " + senderName);
                recipientList.setAdapter(new RecipientAdapter(DMRCMNBMTSend.this, recipients, recipient -> {
                    selectedRecipient = recipient;
                    recipientText.setText(recipient.getRecipientName() + "\n" + recipient.getBankName() + " : " + recipient.getAccountNo());
                }));
            }
        });
    }

    /**
     * Builds the OTP view of an enrolment that waits for its OTP: Submit looks the number in the
     * customer field up with the OTP, Cancel drops the wait.
     */
    void prepareOtpView() {
        otpView = getLayoutInflater().inflate(R.layout.login_otp_layout, null);
        otpInput = otpView.findViewById(R.id.otp);
        otpView.findViewById(R.id.btnCancel).setOnClickListener(v -> {
            otpRequired = 0;
            otpDialog.dismiss();
        });
        otpView.findViewById(R.id.btnAccept).setOnClickListener(v -> {
            if (otpInput.getText().toString().isEmpty()) {
                dmrcmnBasePage.showErrorDialog(this, "Kindly Provide OTP");
                otpInput.requestFocus();
                return;
            }
            fetchSenderDetails(customerMobileInput.getText().toString());
        });
    }

    /** Asks the charge for the picked recipient, amount and mode (1 IMPS, 2 NEFT). */
    void requestCharge() {
        String amount = amountInput.getText().toString();
        if (selectedRecipient == null) {
            dmrcmnBasePage.showErrorDialog(this, "Kindly Select Recipient");
            return;
        }
        if (amount.isEmpty() || Double.parseDouble(amount) <= 0) {
            dmrcmnBasePage.showErrorDialog(this, "Kindly Provide Amount");
            amountInput.requestFocus();
            return;
        }
        int mode = impsRadio.isChecked() ? 1 : 2;
        String MRREQ = "<MRREQ><REQTYPE>DMRGTC</REQTYPE><MOBILENO>" + SessionStore.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionStore.getSmsPwd()
                + "</SMSPWD><CM>" + TextUtils.htmlEncode(senderMobileNo) + "</CM><RNO>" + TextUtils.htmlEncode(selectedRecipient.getRecipientNo())
                + "</RNO><AMT>" + amount + "</AMT><MODE>" + mode + "</MODE><SPTP>" + AppConfig.serviceType + "</SPTP></MRREQ>";
        postRequest(MRREQ, "DMRCMN_GetTransactionCharge", new TransferResponseListener(this, mode, amount));
    }

    /** Confirmation of service types 2 and 13: the charge message and the OTP sent for otpRef. */
    void showTransferConfirmation(String message, final String amount, final int mode) {
        final EditText transferOtpInput = new EditText(this);
        transferOtpInput.setHint(R.string.dmrcmn_otp);
        transferOtpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setTitle(AppSettings.getAppName())
                .setMessage(message)
                .setView(transferOtpInput)
                .setPositiveButton(R.string.dialog_yes_button, (dialog, which) -> doTransfer(amount, mode, transferOtpInput.getText().toString(), 1, otpRef))
                .setNegativeButton(R.string.dialog_no_button, null)
                .show();
    }

    /**
     * Sends the transfer to the picked recipient. otp, otpFlag and otpReference come from the
     * confirmation screen; the plain yes/no dialog sends "", 0 and "". On success the result is
     * shown and Print prints its receipt.
     */
    void doTransfer(final String amount, final int mode, String otp, int otpFlag, String otpReference) {
        final RecipientItem recipient = selectedRecipient;
        String MRREQ = "<MRREQ><REQTYPE>DMRTR</REQTYPE><MOBILENO>" + SessionStore.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionStore.getSmsPwd()
                + "</SMSPWD><CM>" + TextUtils.htmlEncode(senderMobileNo) + "</CM><RNO>" + TextUtils.htmlEncode(recipient.getRecipientNo())
                + "</RNO><AMT>" + amount + "</AMT><MODE>" + mode + "</MODE><OTPREQ>" + otpFlag + "</OTPREQ><OTP>" + TextUtils.htmlEncode(otp)
                + "</OTP><OTPREF>" + TextUtils.htmlEncode(otpReference) + "</OTPREF><LT>" + SessionStore.getLatitude() + "</LT><LG>" + SessionStore.getLongitude()
                + "</LG><GAC>" + SessionStore.getAccuracy() + "</GAC><TMOD>APP</TMOD><SPTP>" + AppConfig.serviceType + "</SPTP><BNKPP>" + bankPipe + "</BNKPP></MRREQ>";
        postRequest(MRREQ, "DMRCMN_Transaction", new ReplyListener() {
            @Override
            void onReply(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("STCODE") != 0) {
                    dmrcmnBasePage.showErrorDialog(DMRCMNBMTSend.this, jsonObject.getString("STMSG"));
                    return;
                }
                // BALANCE is optional; the stored balance changes only when the reply carries it.
                if (jsonObject.has("BALANCE")) {
                    SessionStore.setBalance(jsonObject.getString("BALANCE"));
                }
                amountInput.setText("");
                final String trnId = jsonObject.optString("TRNID");
                final String bankRef = jsonObject.optString("BRN");
                final String trnDate = jsonObject.optString("TRNDATE");
                final String trnStatus = jsonObject.optString("TRNSTATUS");
                new AlertDialog.Builder(DMRCMNBMTSend.this)
                        .setTitle(AppSettings.getAppName())
                        .setIcon(R.drawable.ic_success)
                        .setMessage(jsonObject.getString("STMSG"))
                        .setCancelable(false)
                        .setPositiveButton(R.string.dmrcmn_print, (dialog, which) -> {
                            // showPaymentReceipt closes the progress dialog once printing is handed off.
                            BasePage.showProgressDialog(DMRCMNBMTSend.this);
                            showPaymentReceipt(DMRCMNBMTSend.this, bankRef, trnId, senderName, senderMobileNo, recipient.getRecipientName(),
                                    recipient.getBankName() + " " + recipient.getIfsc(), recipient.getAccountNo(), amount, trnDate, trnStatus,
                                    mode == 1 ? "IMPS" : "NEFT");
                        })
                        .setNegativeButton(R.string.dialog_ok_button, null)
                        .show();
            }
        });
    }

    /** Posts the MRREQ in a SOAP envelope to AppService.asmx, with the progress dialog open until the reply. */
    void postRequest(String MRREQ, String operation, StringRequestListener listener) {
        BasePage.showProgressDialog(this);
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppSettings.getBaseUrl() + "AppService.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(basePage.buildSoapRequest(MRREQ, operation).getBytes());
        request.setTag(operation);
        request.setPriority(Priority.HIGH);
        request.build().getAsString(listener);
    }

    /**
     * Reply handling shared by this screen's requests: the JSON is cut from the first '{' to the
     * last '}' and its MRRESP handed to onReply; a failed request, an unreadable reply or an empty
     * one shows the common error.
     */
    abstract class ReplyListener implements StringRequestListener {
        abstract void onReply(JSONObject jsonObject) throws JSONException;

        @Override
        public void onError(ANError anError) {
            BasePage.closeProgressDialog();
            Log.d(TAG, "onError errorCode : " + anError.getErrorCode() + " errorDetail : " + anError.getErrorDetail());
            dmrcmnBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }

        @Override
        public void onResponse(String response) {
            BasePage.closeProgressDialog();
            Log.d(TAG, response);
            if (!response.isEmpty()) {
                try {
                    onReply(new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP"));
                } catch (Exception e) {
                    e.printStackTrace();
                    dmrcmnBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                }
            } else {
                dmrcmnBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
            }
        }
    }
}
