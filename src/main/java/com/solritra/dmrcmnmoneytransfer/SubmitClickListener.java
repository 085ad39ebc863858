/*
 * Handles the submit button of the sender enrollment form on a DMRCMNBMTSend screen. onClick reads
 * the form fields and stops at the first missing or malformed one, showing an error dialog and
 * focusing that field. It then builds an MRREQ XML request, wraps it with
 * owner.basePage.buildSoapRequest and posts it to AppService.asmx while a progress dialog is
 * shown. The reply is parsed as JSON embedded in the response text, and its STCODE leads to an OTP
 * dialog, a success dialog that reloads the sender, a customer verification or an error message.
 * All state it reads and writes lives on the owner activity.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norvalia.AppConfig;
import com.norvalia.BasePage;
import com.norvalia.common.AppSettings;
import com.norvalia.common.SessionStore;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import dialogs.CustomViewDialogBuilder;

import org.json.JSONObject;

class SubmitClickListener implements View.OnClickListener {
    /**
     * Activity whose views, dialogs and helper pages this listener reads and updates; it is also
     * the Context for every dialog shown here.
     */
    final DMRCMNBMTSend owner;

    SubmitClickListener(DMRCMNBMTSend owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // final because the success-dialog closure below reuses it after the sender input has been
        // cleared.
        final String mobileNo = owner.senderMobileInput.getText().toString();
        String name = owner.senderFirstNameInput.getText().toString();
        String lastName = owner.senderLastNameInput.getText().toString();
        String address = owner.senderAddressInput.getText().toString();
        String pinCode = owner.senderPincodeInput.getText().toString();
        String city = owner.senderCityInput.getText().toString();
        String stateId = "";

        // The checks run in form order and each returns on failure, so one click shows at most one
        // error dialog and focus lands on the first field that failed.
        if(mobileNo.isEmpty()) {
            owner.dmrcmnBasePage.showErrorDialog(owner,"Kindly Provide Sender Mobile No.");
            owner.senderMobileInput.requestFocus();
            return;
        }
        // Only the length is tested, so 9876543210 passes and 987654321 is rejected.
        if(mobileNo.length() != 10) {
            owner.dmrcmnBasePage.showErrorDialog(owner,"Kindly Provide 10 Digit Sender Mobile No.");
            owner.senderMobileInput.requestFocus();
            return;
        }
        if(name.isEmpty()) {
            owner.dmrcmnBasePage.showErrorDialog(owner,"Kindly Provide Sender Name");
            owner.senderFirstNameInput.requestFocus();
            return;
        }
        if(lastName.isEmpty()) {
            owner.dmrcmnBasePage.showErrorDialog(owner,"Kindly Provide Sender Name");
            owner.senderLastNameInput.requestFocus();
            return;
        }

        if(address.isEmpty()) {
            owner.dmrcmnBasePage.showErrorDialog(owner,"Kindly Provide Sender Address");
            owner.senderAddressInput.requestFocus();
            return;
        }

        if(pinCode.isEmpty()) {
            owner.dmrcmnBasePage.showErrorDialog(owner,"Kindly Provide Sender Pincode");
            owner.senderPincodeInput.requestFocus();
            return;
        }
        if(city.isEmpty()) {
            owner.dmrcmnBasePage.showErrorDialog(owner,"Kindly Provide Sender City");
            owner.senderCityInput.requestFocus();
            return;
        }

        // A Spinner reports a negative position, AdapterView.INVALID_POSITION, when nothing is
        // selected, including when its list is empty.
        if (owner.senderStateSpinner.getSelectedItemPosition() < 0) {
            owner.dmrcmnBasePage.showErrorDialog(owner,"Kindly Select Sender State");
            owner.senderStateSpinner.requestFocus();
            return;
        }

        // Both extra address fields are overwritten with the city, the same value sent as AD2 and
        // AD3 below.
        owner.senderAddress3Input.setText(""+city);
        owner.senderAddress2Input.setText(""+city);
        // The spinner position indexes the static stateList directly, so the spinner's items must
        // stay in the same order as that list.
        stateId = "" + DMRCMNBMTSend.stateList.get(owner.senderStateSpinner.getSelectedItemPosition()).getStateId();

        // user-entered values are escaped so they cannot break the request XML
        String MRREQ = "<MRREQ><REQTYPE>DMRCE</REQTYPE><MOBILENO>" + SessionStore.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionStore.getSmsPwd() + "</SMSPWD><CUSTOMERNO>" + TextUtils.htmlEncode(mobileNo) + "</CUSTOMERNO><FNAME>" + TextUtils.htmlEncode(name) +
                "</FNAME><LNAME>" + TextUtils.htmlEncode(lastName) + "</LNAME><AD1>" + TextUtils.htmlEncode(address) + "</AD1><AD2>" + TextUtils.htmlEncode(city) + "</AD2><AD3>" + TextUtils.htmlEncode(city) +
                "</AD3><PC>" + TextUtils.htmlEncode(pinCode) + "</PC><CITY>" + TextUtils.htmlEncode(city) + "</CITY><STATE>" + stateId +
                "</STATE><SPTP>" + AppConfig.serviceType + "</SPTP><LT>" + SessionStore.getLatitude() + "</LT><LG>" + SessionStore.getLongitude() + "</LG><GAC>" + SessionStore.getAccuracy() + "</GAC><BNKPP>" + DMRCMNBMTSend.bankPipe + "</BNKPP></MRREQ>";

        // The body is wrapped for the DMRCMN_CustomerEnroll operation, and the same name tags the
        // request; the progress dialog opened next stays up until a callback closes it.
        String soapRequest = owner.basePage.buildSoapRequest(MRREQ, "DMRCMN_CustomerEnroll");
        BasePage.showProgressDialog(owner);
        ANRequest.PostRequestBuilder androidNetworkingSoapRequest = AndroidNetworking.post(AppSettings.getBaseUrl() + "AppService.asmx");
        androidNetworkingSoapRequest.setContentType("application/soap+xml");
        androidNetworkingSoapRequest.addByteBody(soapRequest.getBytes());
        androidNetworkingSoapRequest.setTag("DMRCMN_CustomerEnroll");
        androidNetworkingSoapRequest.setPriority(Priority.HIGH);
        androidNetworkingSoapRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                BasePage.closeProgressDialog();
                // The error body is logged only when the error carries a nonzero code; in both
                // cases the user sees the common error text.
                if (anError.getErrorCode() != 0) {
                    Log.d(owner.TAG, "onError errorCode : " + anError.getErrorCode());
                    Log.d(owner.TAG, "onError errorBody : " + anError.getErrorBody());
                    Log.d(owner.TAG, "onError errorDetail : " + anError.getErrorDetail());

                } else {
                    Log.d(owner.TAG, "onError errorDetail : " + anError.getErrorDetail());
                }
                owner.dmrcmnBasePage.showErrorDialog(owner, owner.getResources().getString(R.string.common_error));
            }

            @Override
            public void onResponse(String response) {
                int begin = 0;
                int end = 0;
                Log.d(owner.TAG, response);
                // An empty reply closes the progress dialog and shows the common error.
                if (!response.isEmpty()) {
                    try {
                        // The text from the first { to the last } is parsed, so for
                        // ...<Result>{"MRRESP":{"STCODE":0}}</Result>... the JSON
                        // {"MRRESP":{"STCODE":0}} is extracted whole. With no { at all, indexOf
                        // gives -1, substring throws, and the catch shows the common error.
                        begin = response.indexOf("{");
                        end = response.lastIndexOf("}");
                        String jsonText = response.substring(begin, end + 1);
                        JSONObject mainJsonObject = new JSONObject(jsonText);
                        Log.d(owner.TAG, "" + mainJsonObject);
                        JSONObject jsonObject = mainJsonObject.getJSONObject("MRRESP");
                        int STCODE = jsonObject.getInt("STCODE");
                        // Closed once STCODE is known, so every branch below starts with no
                        // progress dialog; failures before this point reach the catch, which
                        // closes it instead.
                        BasePage.closeProgressDialog();
                        if (STCODE == 0) {
                            int OTPREQ = jsonObject.getInt("OTPREQ");
                            // Set to 1 and then overwritten by the OTPREQ branch, so afterwards it
                            // is 1 when the OTP dialog is shown and 0 otherwise.
                            owner.otpRequired = 1;
                            owner.senderMobileInput.setText("");
                            owner.enrollDialog.dismiss();
                            if (OTPREQ == 1) {
                                owner.otpRequired = 1;
                                owner.prepareOtpView();
                                // The OTP dialog shows owner.otpView, prepared by the call just
                                // above, and is kept in owner.otpDialog.
                                owner.otpDialog = new CustomViewDialogBuilder(owner)
                                        .setTitle("Add Customer OTP")
                                        .setIcon(AppSettings.getDialogIcon())
                                        .setCancelable(false)
                                        .setView(owner.otpView)
                                        .build();
                                owner.otpDialog.show();
                            } else {
                                owner.otpRequired = 0;
                                new AwesomeSuccessDialog(owner)
                                        .setTitle(AppSettings.getAppName())
                                        .setMessage(jsonObject.getString("STMSG"))
                                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                        .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                        .setCancelable(false)
                                        .setPositiveButtonText(owner.getString(R.string.dialog_ok_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick(new Closure() {
                                            @Override
                                            public void exec() {
                                                // On OK, the form collapses and the captured
                                                // mobileNo is put into the customer field and looked
                                                // up, since the sender input was already cleared
                                                // above.
                                                owner.enrollLayout.collapse();
                                                owner.customerMobileInput.setText(mobileNo);
                                                owner.fetchSenderDetails(mobileNo);
                                            }
                                        })
                                        .show();
                            }
                        } else if (STCODE == 4) {
                            // STCODE 4 verifies the number currently in the customer mobile field,
                            // not the sender number just submitted.
                            owner.verifyCustomer(owner.customerMobileInput.getText().toString());
                        } else {
                            owner.dmrcmnBasePage.showErrorDialog(owner, jsonObject.getString("STMSG"));
                        }
                    } catch (Exception e) {
                        BasePage.closeProgressDialog();
                        owner.dmrcmnBasePage.showErrorDialog(owner, owner.getResources().getString(R.string.common_error));
                        e.printStackTrace();
                    }

                } else {
                    BasePage.closeProgressDialog();
                    owner.dmrcmnBasePage.showErrorDialog(owner, owner.getResources().getString(R.string.common_error));
                }
            }


        });

    }
}
