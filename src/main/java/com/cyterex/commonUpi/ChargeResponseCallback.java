/*
 * Handles the reply to the transaction-charge request that SubmitClickListener sends. On success
 * it stores the charge on the activity and opens a dialog that shows the UPI ID, name, amount and
 * charge; the dialog's positive button hands over to ConfirmTransferAction. A failing status, a
 * network error or an unreadable reply shows an error toast instead. The constructor keeps the
 * form values read at submit time, so the transfer uses them even if the fields change while the
 * dialog is open.
 */
package com.cyterex.commonUpi;

import android.util.Log;

import com.norvalia.BasePage;
import com.cyterex.R;

import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;

import org.json.JSONObject;

class ChargeResponseCallback implements StringRequestListener {
    /**
     * Every UI call here reaches the activity through this listener's owner field.
     */
    final SubmitClickListener submitListener;
    final String upiId;
    final String recipientName;
    final String senderMobile;
    final String senderName;

    ChargeResponseCallback(SubmitClickListener listener, String upi, String recipient, String mobile, String name) {
        submitListener = listener;
        upiId = upi;
        recipientName = recipient;
        senderMobile = mobile;
        senderName = name;
    }

    @Override
    public void onError(com.androidnetworking.error.ANError errorResponse) {
        // The code and body are logged only for a non-zero error code; the detail is logged every
        // time.
        if (errorResponse.getErrorCode() != 0) {
            Log.d("ContentValues", "onError errorCode : " + errorResponse.getErrorCode());
            Log.d("ContentValues", "onError errorBody : " + errorResponse.getErrorBody());
        }

        Log.d("ContentValues", "onError errorDetail : " + errorResponse.getErrorDetail());
        BasePage.closeProgressDialog();
        BasePage.toastValidationMessage(submitListener.owner, submitListener.owner.getResources().getString(R.string.common_error), R.drawable.error);
    }

    @Override
    public void onResponse(String response) {
        BasePage.closeProgressDialog();
        // An empty body only closes the progress dialog, with no toast.
        if (!response.isEmpty()) {

            try {
                // Keeps only the text from the first "{" to the last "}", so
                // "<r>{"MRRESP":{...}}</r>" becomes "{"MRRESP":{...}}". With no brace, indexOf
                // gives -1, substring throws, and the catch below shows the common error.
                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jobj_temp = new JSONObject(response);
                Log.d("ContentValues", "" + jobj_temp);

                JSONObject jobj_mrresp = jobj_temp.getJSONObject("MRRESP");
                int status = jobj_mrresp.getInt("STCODE");
                BasePage.closeProgressDialog();
                // STCODE 0 means STMSG holds the charge text; any other code means STMSG is the
                // error message to show.
                if (status == 0) {
                    submitListener.owner.transactionCharge = jobj_mrresp.getString("STMSG");
                    // amount is a double, so an entry of 100 appears as "100.0".
                    String message = "UPI ID : " + upiId + "\nName : " + recipientName + "\nAmount :" + submitListener.owner.amount + "\nCharge :" + submitListener.owner.transactionCharge;
                    AwesomeInfoDialog dialog = new AwesomeInfoDialog(submitListener.owner);
                    dialog.setTitle(submitListener.owner.getResources().getString(R.string.app_name));
                    dialog.setMessage(message);
                    dialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                    dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                    dialog.setCancelable(true);
                    dialog.setPositiveButtonText(submitListener.owner.getString(R.string.dialog_yes_button));
                    dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    dialog.setPositiveButtonTextColor(R.color.white);
                    dialog.setNegativeButtonText(submitListener.owner.getString(R.string.dialog_no_button));
                    dialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    dialog.setNegativeButtonTextColor(R.color.white);
                    dialog.setPositiveButtonClick(new ConfirmTransferAction(this));
                    // Declining runs an empty action, so nothing is sent and the stored charge
                    // stays as it is.
                    dialog.setNegativeButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                        @Override
                        public void exec() {

                        }
                    });
                    dialog.show();
                } else {
                    BasePage.toastValidationMessage(submitListener.owner, jobj_mrresp.getString("STMSG"), R.drawable.error);
                    // Clearing the charge leaves no earlier value on the activity after a refused
                    // lookup.
                    submitListener.owner.transactionCharge = "";
                }


            } catch (Exception e) {
                e.printStackTrace();
                BasePage.closeProgressDialog();
                BasePage.toastValidationMessage(submitListener.owner, submitListener.owner.getResources().getString(R.string.common_error), R.drawable.error);
            }
        }
    }
}
