/*
 * Receives the server reply for a request made with a given mode and amount, and turns a
 * successful reply into a confirmation step. On STCODE 0 it stores the returned charge and OTP
 * reference on the owner and builds a summary of the selected recipient, amount, mode and charge.
 * It then either passes that summary to owner.showTransferConfirmation or asks in a Yes/No dialog
 * whose Yes calls owner.doTransfer. Any other code, an empty reply, a network error or a parse
 * failure shows an error dialog after the progress dialog is closed.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.util.Log;

import com.norvalia.AppConfig;
import com.norvalia.BasePage;
import com.norvalia.common.AppSettings;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import org.json.JSONObject;

class TransferResponseListener implements StringRequestListener {

     final DMRCMNBMTSend owner;
     /**
      * Mode value passed on unchanged to showTransferConfirmation or doTransfer; here it only
      * chooses the label shown.
      */
     final int mode ;
     /**
      * Amount kept as text; it is shown in the summary and passed on without being parsed.
      */
     final String amount;
    TransferResponseListener(DMRCMNBMTSend owner, int mode, String amount) {
        this.owner = owner;
        this.mode = mode;
        this.amount = amount;
    }

    @Override
    public void onError(ANError anError) {
        // The error body is logged only when the code is nonzero; the user sees the common error
        // in both cases.
        if (anError.getErrorCode() != 0) {
            Log.d(owner.TAG, "onError errorCode : " + anError.getErrorCode());
            Log.d(owner.TAG, "onError errorBody : " + anError.getErrorBody());
            Log.d(owner.TAG, "onError errorDetail : " + anError.getErrorDetail());

        } else {
            Log.d(owner.TAG, "onError errorDetail : " + anError.getErrorDetail());
        }
        BasePage.closeProgressDialog();
        owner.dmrcmnBasePage.showErrorDialog(owner, owner.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String response) {
        // An empty reply closes the progress dialog and shows the common error.
        if (!response.isEmpty()) {

            try {
                int begin = 0;
                int end = 0;
                String jsonText = "";
                // The text between the first { and the last } is parsed as JSON; a reply without {
                // makes substring throw into the catch below.
                begin = response.indexOf("{");
                end = response.lastIndexOf("}");
                jsonText = response.substring(begin, end + 1);
                JSONObject mainJsonObject = new JSONObject(jsonText);
                Log.d(owner.TAG, "" + mainJsonObject);
                JSONObject jsonObject = mainJsonObject.getJSONObject("MRRESP");
                int STCODE = jsonObject.getInt("STCODE");

                BasePage.closeProgressDialog();
                if (STCODE == 0) {
                    // Any mode other than 1 is labelled NEFT, so mode 2 gives TrnMode : NEFT.
                    String modeName = (mode == 1) ? "IMPS" : "NEFT";
                    // On success STMSG is read as the charge, and it is stored on the owner
                    // together with OTPREF.
                    owner.charge = jsonObject.getString("STMSG");
                    owner.otpRef = jsonObject.getString("OTPREF");

                    String AlertMessage = "Recpient Name : " + owner.selectedRecipient.getRecipientName() + "\n"
                            + "Bank Name : " + owner.selectedRecipient.getBankName() + "\n"
                            + "A/c no : " + owner.selectedRecipient.getAccountNo() + "\n"
                            + "Mobile No : " + owner.selectedRecipient.getRecipientMobile() + "\n"
                            + "Amount : " + amount + "\n"
                            + "TrnMode : " + modeName + "\n"
                            + "Charge : " + owner.charge;


                    // Service types "2" and "13" use the owner's own confirmation with the amount
                    // and mode; every other type gets the cancelable Yes/No dialog built here.
                    if (AppConfig.serviceType.equals("2") || AppConfig.serviceType.equals("13")) {
                        owner.showTransferConfirmation(AlertMessage, amount, mode);
                    } else {
                        new AwesomeInfoDialog(owner)
                                .setTitle(AppSettings.getAppName())
                                .setMessage(AlertMessage)
                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                .setCancelable(true)
                                .setPositiveButtonText(owner.getString(R.string.dialog_yes_button))
                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white)
                                .setNegativeButtonText(owner.getString(R.string.dialog_no_button))
                                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                .setNegativeButtonTextColor(R.color.white)
                                .setPositiveButtonClick(new Closure() {
                                    @Override
                                    public void exec() {
                                        // Yes starts the transfer with empty strings and 0 for the
                                        // three extra arguments; the No handler adds no action.
                                        owner.doTransfer(amount, mode, "", 0, "");
                                    }
                                })
                                .setNegativeButtonClick(new Closure() {
                                    @Override
                                    public void exec() {
                                    }
                                })
                                .show();
                    }
                }
                else {
                    owner.dmrcmnBasePage.showErrorDialog(owner, jsonObject.getString("STMSG"));
                    // A failed reply clears any charge stored by an earlier successful one.
                    owner.charge = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                BasePage.closeProgressDialog();
                owner.dmrcmnBasePage.showErrorDialog(owner, owner.getResources().getString(R.string.common_error));
            }
        } else {
            BasePage.closeProgressDialog();
            owner.dmrcmnBasePage.showErrorDialog(owner, owner.getResources().getString(R.string.common_error));
        }
    }
}
