/*
 * Collects a DTH operator, the customer's name, mobile, address, pincode and an amount, then posts
 * them as DTHActivation. The operator list arrives asynchronously from OperatorRequest and is kept
 * so a spinner position can be turned into an operator id. EntryForm's submit button runs
 * checkFields, then send, which posts through EntryForm.post. That post clears the form and
 * fetches the balance again on success.
 */
package com.cyterex;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.model.OperatorItem;
import com.norvalia.request.OperatorRequest;

import java.util.ArrayList;

/**
 * DTH activation (new connection) screen, opened from the home grids: books a connection of a DTH
 * operator for a customer, paid from the balance (DTHActivation, REQTYPE DTHA); the reply names
 * the transaction.
 */
public class DTHActivation_connection extends EntryForm {

    Spinner operatorSpinner;
    EditText nameField, mobileField, addressField, pincodeField;
    ArrayList<OperatorItem> operators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dthactivation_connection);
        setToolbarTitle(getResources().getString(R.string.dth_activation));
        operatorSpinner = findViewById(R.id.rc_operator);
        nameField = findViewById(R.id.et_name);
        mobileField = findViewById(R.id.mobile);
        addressField = findViewById(R.id.et_address);
        pincodeField = findViewById(R.id.et_pincode);
        // the operators of service type 2, DTH
        new OperatorRequest(this, list -> {
            // Kept for send. Spinner entry 0 is the hint, so entry i is operators.get(i - 1).
            operators = list;
            choices(operatorSpinner, "Select Operator", list);
        }, "GetOperatorList", 2, "OPERATORID", "OPERATORNAME", "SERVICETYPE", "STATUS", "OPERATORCODE", "REMARK", "LIMIT").loadOperators("GetOperatorList");
        setUpForm();
    }

    @Override
    boolean checkFields() {
        // The checks run in order and stop at the first failure, which shows its own error. Mobile
        // is checked twice: empty gets one message, and anything but 10 digits gets another. The
        // pincode must be exactly six digits.
        return chosen(operatorSpinner, R.string.plsselectoperatoroption) && valid(nameField, ".+", R.string.plsentername)
                && valid(mobileField, ".+", R.string.plsentermobileno) && valid(mobileField, "\\d{10}", R.string.mobilelength)
                && valid(addressField, ".+", R.string.plsenteraddress) && valid(pincodeField, "\\d{6}", R.string.plsenterpincode)
                && amountValid();
    }

    @Override
    void send(int wallet) {
        // chosen() has made sure the position is above 0, so the minus 1 stays in range.
        // moneyMoved is true, so a success refreshes the balance.
        post("DTHActivation", "DTHA", true, "OPERATORID", operators.get(operatorSpinner.getSelectedItemPosition() - 1).getOperatorId(),
                "CUSTOMERNAME", text(nameField), "CUSTOMERMOBILE", text(mobileField), "ADDRESS", text(addressField),
                "PINCODE", text(pincodeField), "AMOUNT", text(amountField));
    }
}
