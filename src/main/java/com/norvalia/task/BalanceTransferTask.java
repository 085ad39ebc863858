package com.norvalia.task;

import android.content.Context;

import com.norvalia.callback.ResponseCallback;
import com.norvalia.common.SessionStore;
import com.norvalia.request.SoapCall;

/**
 * Moves an amount between the member's balance and discount wallets (RedeemDiscount) or just
 * reads them (GetBalance) over SOAP. On status "0" the new balance and discount, read from MRRESP
 * under the keys the caller names, are kept in SessionStore; the server's message is handed to
 * the callback either way.
 */
public class BalanceTransferTask {

    private final Context context;
    private final ResponseCallback callback;
    private final String memberCode, remarks, pin, balanceKey, discountKey;
    private final double amount;
    private final int walletType;
    private final boolean showProgress;

    public BalanceTransferTask(Context context, ResponseCallback callback, String memberCode, double amount, int walletType,
                               String remarks, String pin, String balanceKey, String discountKey, boolean showProgress) {
        this.context = context;
        this.callback = callback;
        this.memberCode = memberCode;
        this.amount = amount;
        this.walletType = walletType;
        this.remarks = remarks;
        this.pin = pin;
        this.balanceKey = balanceKey;
        this.discountKey = discountKey;
        this.showProgress = showProgress;
    }

    public void sendRequest(String operation) {
        String reqType = operation.equals("GetBalance") ? "GB" : "RD";
        String mrreq = SoapCall.mrreq(reqType, "MEMBERCODE", memberCode, "AMOUNT", String.valueOf(amount),
                "WT", String.valueOf(walletType), "REMARKS", remarks, "PIN", pin);
        SoapCall.post(context, operation, mrreq, "381", showProgress, (mrResponse, rows) -> {
            if (SessionStore.getStatusCode().equals("0")) {
                SessionStore.setBalance(mrResponse.getString(balanceKey));
                SessionStore.setDiscount(mrResponse.getString(discountKey));
            }
            callback.onResponse(SessionStore.getStatusMessage());
        });
    }
}
