package com.cyterex;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.common.SessionStore;

/**
 * Topup request screen, opened from the top home grid: asks for a topup paid into one of the
 * banks home loaded (TopupRequest, REQTYPE TRQ); it stays pending until it is topped up.
 */
public class TopupRequest extends EntryForm {

    Spinner bankSpinner;
    EditText refNoField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuprequest);
        setToolbarTitle(getResources().getString(R.string.topuprequest));
        bankSpinner = findViewById(R.id.sp_bank);
        refNoField = findViewById(R.id.et_refno);
        choices(bankSpinner, "Select Bank", SessionStore.getBankList());
        setUpForm();
    }

    @Override
    boolean checkFields() {
        return chosen(bankSpinner, R.string.plsselectbank) && amountValid() && chosen(paymentMode, R.string.plsselectpaymode)
                && valid(refNoField, ".+", R.string.plsenterrefno);
    }

    @Override
    void send(int wallet) {
        post("TopupRequest", "TRQ", false, "BANKID", SessionStore.getBankList().get(bankSpinner.getSelectedItemPosition() - 1).getBankId(),
                "AMOUNT", text(amountField), "PAYMENTMODE", paymentMode.getSelectedItem().toString(), "REFNO", text(refNoField));
    }
}
