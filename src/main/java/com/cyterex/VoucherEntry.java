package com.cyterex;

import android.os.Bundle;
import android.widget.EditText;

/**
 * Voucher entry screen, opened from the home grids: books a member's payment, with its reference
 * number, against the member's outstanding (VoucherEntry, REQTYPE VE).
 */
public class VoucherEntry extends EntryForm {

    EditText refNoField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucherentry);
        setToolbarTitle(getResources().getString(R.string.txt_voucher));
        refNoField = findViewById(R.id.et_refno);
        setUpForm();
    }

    @Override
    boolean checkFields() {
        return memberPicked() && amountValid() && valid(refNoField, ".+", R.string.plsenterrefno);
    }

    @Override
    void send(int wallet) {
        post("VoucherEntry", "VE", false, memberEntry(wallet, "REFNO", text(refNoField)));
    }
}
