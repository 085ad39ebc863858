/*
 * Reacts to CONFIRM in the transfer confirmation dialog: it makes that button unclickable,
 * dismisses the dialog, then has the wallet screen send the confirm step with the requested amount
 * as text.
 */
package com.cyterex;

import android.app.AlertDialog;
import android.content.DialogInterface;

class TransferConfirmClickListener implements DialogInterface.OnClickListener {
    final TransferRequestCallback callback;

    TransferConfirmClickListener(TransferRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        AlertDialog alert = (AlertDialog) dialog;
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
        dialog.dismiss();
        callback.transfer.sendTransferConfirm(String.valueOf(callback.amount));
    }
}
