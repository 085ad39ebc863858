/*
 * Acts as the charge dialog's confirm action: it turns the activity's parsed amount into text, so
 * 100 becomes "100.0", and starts the transfer with the details the callback captured.
 */
package com.cyterex.commonUpi;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class ConfirmTransferAction implements Closure {
    final ChargeResponseCallback owner;

    ConfirmTransferAction(ChargeResponseCallback callback) {
        owner = callback;
    }

    @Override
    public void exec() {
        DMRUPIActivity activity = owner.submitListener.owner;
        String amountText = String.valueOf(activity.amount);
        activity.submitTransfer(amountText, owner.upiId, owner.senderMobile, owner.senderName, owner.recipientName);
    }
}
