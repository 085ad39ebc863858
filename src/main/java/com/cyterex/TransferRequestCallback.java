/*
 * Receives the reply to the first transfer step and turns a successful one into a confirmation
 * dialog. The reply text is cut down to its outermost braces and parsed as JSON, and MRRESP.STCODE
 * decides the path: 0 builds the dialog from the discount details, and anything else shows
 * MRRESP.STMSG as an error. The held screen and amount are read again by
 * TransferConfirmClickListener, which sends the confirm step when CONFIRM is pressed.
 */
package com.cyterex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.norvalia.BasePage;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

class TransferRequestCallback implements StringRequestListener {
    final WalletTransfer transfer;
    final double amount;

    TransferRequestCallback(WalletTransfer transfer, double amount) {
        this.transfer = transfer;
        this.amount = amount;
    }

    @Override
    public void onError(ANError anError) {
        // The code and body are logged only when the code is nonzero. The detail and the common
        // error alert are always shown, and the progress closed.
        BasePage.closeProgressDialog();
        if (anError.getErrorCode() != 0) {
            Log.d("Kiran", "onError errorCode : " + anError.getErrorCode());
            Log.d("Kiran", "onError errorBody : " + anError.getErrorBody());
        }
        Log.d("Kiran", "onError errorDetail : " + anError.getErrorDetail());
        BasePage.showMessage(transfer, transfer.getResources().getString(R.string.common_error), R.drawable.error);
    }

    @Override
    public void onResponse(String str) {
        // An empty reply is ignored: no message appears and the progress dialog is not closed
        // here.
        if (!str.isEmpty()) {
            try {
                // The JSON sits inside the wrapping text, so it is taken from the first "{" to the
                // last "}"; a reply with no brace makes substring throw, and the catch below shows
                // the common error.
                int firstIndex = str.indexOf("{");
                int lastIndex = str.lastIndexOf("}");
                JSONObject obj = new JSONObject(str.substring(firstIndex, lastIndex + 1));
                JSONObject mrresp = obj.getJSONObject("MRRESP");
                int stCode = mrresp.getInt("STCODE");
                BasePage.closeProgressDialog();
                Log.d("Kiran", mrresp.toString());
                // On success STMSG is an object holding DPER and DRS; on failure it is read as a
                // plain string.
                if (stCode == 0) {
                    // build the confirmation message from the discount details
                    JSONObject stmsg = mrresp.getJSONObject("STMSG");
                    // Both the Amount and Transfer Amount lines print the requested double, so 250
                    // shows as 250.0; the discount values appear as the server sent them.
                    transfer.confirmMessage = "Amount : " + amount + "\nDisc(%) : " +
                            stmsg.getString("DPER") + "\nDisc(Rs) : " +
                            stmsg.getString("DRS") + "\nTransfer Amount : " +
                            amount + "\n";
                    transfer.confirmDialogBuilder = new AlertDialog.Builder(transfer);
                    transfer.confirmDialogBuilder.setTitle(R.string.app_name);
                    transfer.confirmDialogBuilder.setIcon(R.drawable.confirmation);
                    transfer.confirmDialogBuilder.setMessage(transfer.confirmMessage);
                    transfer.confirmDialogBuilder.setPositiveButton("CONFIRM", new TransferConfirmClickListener(this));
                    transfer.confirmDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Not cancelable, so only CONFIRM or CANCEL closes the dialog.
                    transfer.confirmDialogBuilder.setCancelable(false);
                    transfer.confirmDialogBuilder.show();
                } else {
                    BasePage.showMessage(transfer, mrresp.getString("STMSG"), R.drawable.error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                BasePage.showMessage(transfer,transfer.getResources().getString(R.string.common_error), R.drawable.error);
            }
        }
    }
}
