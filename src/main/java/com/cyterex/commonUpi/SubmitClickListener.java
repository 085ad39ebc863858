/*
 * Validates the transfer form when submit is pressed and, if every check passes, asks the server
 * for the transaction charge. The checks run in a fixed order, and the first failure toasts its
 * message and focuses that field. Service type "15" adds email, Aadhaar, PAN, address, city, state
 * and pin code checks after the PIN. The reply goes to a ChargeResponseCallback built with the UPI
 * ID, names and sender mobile read here, which shows the charge and leads to the transfer.
 */
package com.cyterex.commonUpi;

import android.text.TextUtils;
import android.view.View;

import com.norvalia.AppConfig;
import com.norvalia.BasePage;
import com.norvalia.common.SessionStore;
import com.norvalia.common.AppSettings;
import com.cyterex.R;

class SubmitClickListener implements View.OnClickListener {
    /**
     * The activity whose package-private fields are read and written directly, including amount.
     */
    final DMRUPIActivity owner;

    SubmitClickListener(DMRUPIActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View view) {
        // These four are used untrimmed; the service type "15" values below are trimmed.
        String senderName = owner.senderNameInput.getText().toString();
        String senderMobile = owner.senderMobileInput.getText().toString();
        String upiId = owner.upiIdInput.getText().toString();
        String name = owner.recipientNameInput.getText().toString();
        String aadhaarNo = owner.aadhaarInput.getText().toString().trim();
        String panNo = owner.panInput.getText().toString().trim();
        String address = owner.addressInput.getText().toString().trim();
        String city = owner.cityInput.getText().toString().trim();
        String email = owner.emailInput.getText().toString().trim();
        String pincode = owner.pincodeInput.getText().toString().trim();

        // Parsed before any check runs. Text that is no number, such as ".", counts as 0 and is
        // refused by the amount check below.
        if (!owner.amountInput.getText().toString().isEmpty())
            try {
                owner.amount = Double.parseDouble(owner.amountInput.getText().toString());
            } catch (NumberFormatException e) {
                owner.amount = 0;
            }

        if (senderMobile.isEmpty()) {
            BasePage.toastValidationMessage(owner, "Please Enter Sender Mobile No", R.drawable.error);
            owner.senderMobileInput.requestFocus(0);
        } else if (senderName.isEmpty()) {
            BasePage.toastValidationMessage(owner, "Please Enter Sender Name", R.drawable.error);
            owner.senderNameInput.requestFocus(0);
        } else if (upiId.isEmpty()) {
            BasePage.toastValidationMessage(owner, "Please Enter UPI ID", R.drawable.error);
            owner.upiIdInput.requestFocus(0);
        } else if (!upiId.contains("@")) {
            BasePage.toastValidationMessage(owner, "Please Enter Valid UPI ID", R.drawable.error);
            owner.upiIdInput.requestFocus(0);
        } else if (name.isEmpty()) {
            BasePage.toastValidationMessage(owner, "Please Enter Name", R.drawable.error);
            owner.recipientNameInput.requestFocus(0);
        } else if (name.length() < 3) {
            // A name of one or two characters, such as "Al", gets the same message as an empty
            // one.
            BasePage.toastValidationMessage(owner, "Please Enter Name", R.drawable.error);
            owner.recipientNameInput.requestFocus(0);
        } else if (owner.amountInput.getText().toString().isEmpty()) {

            BasePage.toastValidationMessage(owner, owner.getResources().getString(R.string.plsenteramnt), R.drawable.error);
            owner.amountInput.requestFocus(0);
        } else if (owner.amount <= 0.0) {
            // Reached only with a non-empty field, so amount was just parsed: "0" or "-5" ends
            // here.
            BasePage.toastValidationMessage(owner, owner.getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
            owner.amountInput.requestFocus(0);
        } else if (!owner.isValidPin(owner, owner.pinInput.getText().toString())) {
            // isValidPin and pinErrorMessage come from BasePage; the PIN itself is not sent with
            // the charge request.
            BasePage.toastValidationMessage(owner, BasePage.pinErrorMessage, R.drawable.error);
            owner.pinInput.requestFocus();
        }
        else if (AppConfig.serviceType.equals("15") && email.isEmpty()) {
            BasePage.toastValidationMessage(owner, "Please Enter Email", R.drawable.error);
            owner.emailInput.requestFocus();
        }
        else if (AppConfig.serviceType.equals("15") && aadhaarNo.length() != 4) {
            // Needs exactly four characters: "1234" passes, while "12345" and "123" fail. Digits
            // are not checked here.
            BasePage.toastValidationMessage(owner, "Please Enter Last 4 Digits of Aadhaar No", R.drawable.error);
            owner.aadhaarInput.requestFocus();
        }
        else if (AppConfig.serviceType.equals("15") && panNo.isEmpty()) {
            BasePage.toastValidationMessage(owner, "Please Enter PAN No", R.drawable.error);
            owner.panInput.requestFocus();
        }
        else if (AppConfig.serviceType.equals("15") && address.isEmpty()) {
            BasePage.toastValidationMessage(owner, "Please Enter Address", R.drawable.error);
            owner.addressInput.requestFocus();
        }
        else if (AppConfig.serviceType.equals("15") && city.isEmpty()) {
            BasePage.toastValidationMessage(owner, "Please Enter City", R.drawable.error);
            owner.cityInput.requestFocus();
        }
        else if (AppConfig.serviceType.equals("15") && owner.stateSpinner.getSelectedItemPosition() == 0) {
            // Position 0 counts as no state chosen.
            BasePage.toastValidationMessage(owner, "Please Select State", R.drawable.error);
            owner.stateSpinner.requestFocus();
        }
        else if (AppConfig.serviceType.equals("15") && pincode.isEmpty()) {
            BasePage.toastValidationMessage(owner, "Please Enter Pin Code", R.drawable.error);
            owner.pincodeInput.requestFocus();
        }
        else {
            try {
                BasePage.showProgressDialog(owner);

                // amount is appended as a double, so 250 becomes "250.0" and 10000000 becomes
                // "1.0E7". RNO is always 0 and MODE always 6.
                String strRequest = "<MRREQ><REQTYPE>DMRGTC</REQTYPE><MOBILENO>" + SessionStore.getMobileNo()
                        + "</MOBILENO>" + "<SMSPWD>" + SessionStore.getSmsPwd() + "</SMSPWD>"
                        + "<CM>" + TextUtils.htmlEncode(owner.senderMobileInput.getText().toString()) + "</CM>"
                        + "<RNO>0</RNO>" + "<AMT>" + owner.amount + "</AMT><MODE>6</MODE><SPTP>"
                        + AppConfig.serviceType + "</SPTP></MRREQ>";

                strRequest = BasePage.buildSoapRequest(strRequest, "DMRCMN_GetTransactionCharge");
                // The address comes from AppSettings, not from the fixed address used by the
                // activity's other requests.
                com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post(AppSettings.getBaseUrl() + "AppService.asmx");
                requestBuilder.setContentType("application/soap+xml");
                requestBuilder.addByteBody(strRequest.getBytes());
                requestBuilder.setTag("DMRCMN_GetTransactionCharge");
                requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);
                // The callback keeps the UPI ID, names and sender mobile as read here. The amount
                // and the service type "15" fields are read again when the transfer is confirmed.
                requestBuilder.build().getAsString(new ChargeResponseCallback(this, upiId, name, senderMobile, senderName));

            } catch (Exception e) {
                // A failure while building or sending only closes the progress dialog; no toast is
                // shown.
                BasePage.closeProgressDialog();
                e.printStackTrace();
            }
        }
    }
}
