package com.cyterex;

import android.os.Bundle;

/**
 * Topup screen, opened from the home grids: moves an amount from the account's wallet to a
 * member's, with the payment mode and remarks (TopupTransfer, REQTYPE TT).
 */
public class TopupTransfer extends EntryForm {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuptransfer);
        setToolbarTitle(getResources().getString(R.string.txt_topup));
        setUpForm();
    }

    @Override
    boolean checkFields() {
        return memberPicked() && amountValid() && chosen(paymentMode, R.string.plsselectpaymode);
    }

    @Override
    void send(int wallet) {
        post("TopupTransfer", "TT", true, memberEntry(wallet, "PAYMENTMODE", paymentMode.getSelectedItem().toString()));
    }
}
