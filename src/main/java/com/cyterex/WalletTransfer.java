/*
 * Moves money to another wallet in two server steps. Submit checks the typed amount against the
 * available one and calls requestTransfer, which posts a WTR request and hands the reply to
 * TransferRequestCallback; that callback fills confirmMessage and confirmDialogBuilder and shows
 * the discount for confirmation. CONFIRM leads to sendTransferConfirm, which posts a WTCR request
 * with the amount and remarks, and on success stores the new balance and refreshes the fields. For
 * usertype 2 the available amount is the part after "|" in the stored balance.
 */
package com.cyterex;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalia.BasePage;
import com.norvalia.common.SessionStore;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

/**
 * Screen for transferring money between wallets through the web service.
 */
public class WalletTransfer extends BaseActivity {

    private EditText availableAmountField;
    private EditText transferAmountField;
    private EditText remarksField;
    private Button submitButton;
    ImageView backButton;
    /**
     * Set and shown by TransferRequestCallback; this class only holds them.
     */
    AlertDialog.Builder confirmDialogBuilder;
    String confirmMessage;

    // sends the transfer once the user has confirmed it
    final void sendTransferConfirm(final String amount) {
        // Called by TransferConfirmClickListener with the double already turned to text, so 250
        // arrives as "250.0". Failures while building the request are only printed.
        try {
            if (isInternetAvailable(this)) {
                // Mobile number and SMS password are trimmed and the remarks HTML-encoded so
                // characters such as < and & cannot break the XML; the amount goes in as given.
                String request = BasePage.buildSoapRequest("<MRREQ><REQTYPE>WTCR</REQTYPE><MOBILENO>" + SessionStore.getMobileNo().trim()
                        + "</MOBILENO><SMSPWD>" + SessionStore.getSmsPwd().trim()
                        + "</SMSPWD><SAMOUNT>" + amount + "</SAMOUNT><REMARKS>"
                        + TextUtils.htmlEncode(remarksField.getText().toString()) + "</REMARKS></MRREQ>","WalletTransferConfirmRequest");
                // Shown before sending; closed in onError or once a non-empty reply has been
                // parsed.
                BasePage.showProgressDialog(this);

                ANRequest.PostRequestBuilder b = com.androidnetworking.AndroidNetworking.post("https://www.payservice.example/mRechargeWSA/OtherService.asmx");
                b.setContentType("application/soap+xml");
                // getBytes uses the platform default charset, UTF-8 on Android.
                b.addByteBody(request.getBytes());
                // The tag names the request in the networking library, which can cancel requests
                // by tag.
                b.setTag("WalletTransferConfirmRequest");
                b.setPriority(com.androidnetworking.common.Priority.HIGH);

                // This listener handles the confirm reply; the first step's reply goes to
                // TransferRequestCallback instead.
                b.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(com.androidnetworking.error.ANError ex) {
                        // The code and body are logged only when the code is nonzero. The detail
                        // and the common error alert are always shown, and the progress closed.
                        BasePage.closeProgressDialog();
                        if (ex.getErrorCode() != 0) {
                            Log.d("Kiran", "onError errorCode : " + ex.getErrorCode());
                            Log.d("Kiran", "onError errorBody : " + ex.getErrorBody());
                        }
                        Log.d("Kiran", "onError errorDetail : " + ex.getErrorDetail());
                        BasePage.showMessage(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty reply is ignored and leaves the progress dialog open.
                        if (!response.isEmpty()) {
                            try {
                                // As in TransferRequestCallback, the JSON is cut from the first
                                // "{" to the last "}" of the reply; a reply without braces ends in
                                // the common error.
                                int firstIndex = response.indexOf("{");
                                int lastIndex = response.lastIndexOf("}");
                                JSONObject obj = new JSONObject(response.substring(firstIndex, lastIndex + 1));
                                JSONObject outer = obj.getJSONObject("MRRESP");
                                int stCode = outer.getInt("STCODE");
                                BasePage.closeProgressDialog();
                                Log.d("Kiran", outer.toString());
                                if (stCode == 0) { // success
                                    BasePage.showMessage(WalletTransfer.this, outer.getString("STMSG"), R.drawable.success);
                                    // Stored first so updateBalance and the field refresh below
                                    // both read the new balance.
                                    SessionStore.setBalance(outer.getString("BALANCE"));
                                    BasePage.updateBalance(WalletTransfer.this);
                                    String walletamt = "0.00";
                                    int usertype = SessionStore.getUserType();
                                    // The fields are refilled from the second part of the balance
                                    // only for usertype 2 with a "|"-separated balance. Everyone
                                    // else sees 0.00.
                                    if (usertype == 2) {
                                        String wall = SessionStore.getBalance();
                                        if (wall.contains("|")){
                                            // split takes a regex, so the pipe is escaped; a
                                            // balance of "1200.00|350.50" gives "350.50".
                                            walletamt = wall.split("\\|")[1];
                                        }
                                    }
                                    availableAmountField.setText(walletamt);
                                    transferAmountField.setText(walletamt);
                                    // The available amount is display only; the user edits just
                                    // the transfer amount.
                                    availableAmountField.setEnabled(false);
                                    // Remarks are cleared after success, while the amount fields
                                    // show the refreshed wallet part.
                                    remarksField.setText("");
                                } else {
                                    // failure
                                    BasePage.showMessage(WalletTransfer.this, outer.getString("STMSG"), R.drawable.error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showMessage(WalletTransfer.this,getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        }
                    }
                });
            } else {
                BasePage.showMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // start the whole TransferRequest->Confirm process
    private void requestTransfer(final double samount) {

        // First step: sends only the amount, with no remarks, and gives TransferRequestCallback
        // this screen and the amount so the confirm step can reuse them. The double is
        // concatenated as text, so 250 is sent as "250.0".
        try {
            if (isInternetAvailable(this)) {
                String request = BasePage.buildSoapRequest("<MRREQ><REQTYPE>WTR</REQTYPE><MOBILENO>" + SessionStore.getMobileNo().trim()
                        + "</MOBILENO><SMSPWD>" + SessionStore.getSmsPwd().trim()
                        + "</SMSPWD><SAMOUNT>" + samount + "</SAMOUNT></MRREQ>","WalletTransferRequest");
                BasePage.showProgressDialog(this);

                ANRequest.PostRequestBuilder b = com.androidnetworking.AndroidNetworking.post("https://www.payservice.example/mRechargeWSA/OtherService.asmx");
                b.setContentType("application/soap+xml");
                b.addByteBody(request.getBytes());
                b.setTag("WalletTransferRequest");
                b.setPriority(com.androidnetworking.common.Priority.HIGH);

                // The callback closes the progress dialog and opens the confirmation.
                b.build().getAsString(new TransferRequestCallback(this,samount));
            } else {
                BasePage.showMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e){
            // Exceptions while building the request are only printed, with no message to the user.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_transfer);
        setToolbarTitle(getResources().getString(R.string.wallet_transfer));
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        // These fields are also written by the confirm reply handler after a successful transfer.
        availableAmountField = findViewById(R.id.avamount);
        transferAmountField = findViewById(R.id.samount);
        remarksField = findViewById(R.id.remarks);
        submitButton = findViewById(R.id.buttonSubmit);

        // Here the fallback is "0.0"; after a successful transfer the same fields fall back to
        // "0.00".
        String walletamt = "0.0";
        int usertype = SessionStore.getUserType();
        if (usertype == 2) {
            String wall = SessionStore.getBalance();
            if (wall.contains("|")){
                walletamt = wall.split("\\|")[1];
            }
        }
        availableAmountField.setText(walletamt);
        transferAmountField.setText(walletamt);
        availableAmountField.setEnabled(false);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: empty available amount, empty transfer amount, unparsable
                // or below 1, above the available amount. With 350.5 available, 400 is refused as
                // insufficient and 350.5 is sent.
                double samt;
                String current_amt = availableAmountField.getText().toString();
                String transfer_amt = transferAmountField.getText().toString();
                if (current_amt.isEmpty()) {
                    BasePage.showMessage(WalletTransfer.this, "Current Available Amount Not Found", R.drawable.error);
                    availableAmountField.requestFocus();
                } else if (transfer_amt.isEmpty()) {
                    BasePage.showMessage(WalletTransfer.this, "Please Enter Transfer Amount", R.drawable.error);
                    transferAmountField.requestFocus();
                } else {
                    try {
                        samt = Double.parseDouble(transfer_amt);
                    } catch (NumberFormatException e) {
                        samt = 0; // such as a lone "." - refused below as not valid
                    }
                    double currentAmt = Double.parseDouble(current_amt);
                    // Amounts below 1, such as 0.5, and text that is no number are rejected. An
                    // amount equal to the available amount is allowed.
                    if (samt < 1) {
                        BasePage.showMessage(WalletTransfer.this, "Please Enter Valid Transfer Amount", R.drawable.error);
                        transferAmountField.requestFocus();
                    } else if (currentAmt < samt) {
                        BasePage.showMessage(WalletTransfer.this, "Insufficient Available Amount for Settlement" , R.drawable.error);
                        transferAmountField.requestFocus();
                    } else {
                        // Only this path reaches the server; every other branch shows a message
                        // and focuses a field.
                        requestTransfer(samt);
                    }
                }

            }
        });
    }
}
