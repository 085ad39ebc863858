/*
 * Lets the user redeem part or all of the stored discount amount. onCreateView reuses a general
 * dialog layout, hiding the views it does not need and restyling one button as Submit, and
 * onActivityCreated then pre-fills the amount and the shown balance from
 * SessionStore.getDiscount(). Submit checks the amount and calls redeemDiscount, which sends a
 * BalanceTransferTask request and, on status "0", dismisses the dialog and asks the host activity
 * to refresh.
 */
package com.cyterex;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.callback.RefreshCallback;
import com.norvalia.callback.ResponseCallback;
import com.norvalia.common.SessionStore;
import com.norvalia.task.BalanceTransferTask;
import com.crashlytics.android.Crashlytics;

public class RedeemDiscountDialog extends DialogFragment {

    EditText amountField;
    TextView tryIdView, balanceView;
    Button submitButton;
    Button acceptButton;

    /**
     * Requires the host activity to implement RefreshCallback, since a success casts getActivity()
     * to it. The task's outcome is read from SessionStore's status code and message, not from the
     * message argument.
     */
    public void redeemDiscount(double amount) {
        try {
            // Without a connection no request is made and only a message is shown.
            if (BasePage.isInternetAvailable(getActivity())) {

                // The request carries the amount and the fixed strings "BALANCE" and "DISCOUNT",
                // and sendRequest is given "RedeemDiscount".
                new BalanceTransferTask(getActivity(), new ResponseCallback() {
                    @Override
                    public void onResponse(String message) {
                        String str = SessionStore.getStatusCode();
                        if (str.equals("0")) {
                            getDialog().dismiss();
                            ((RefreshCallback) getActivity()).onRefresh();
                        } else {
                            BasePage.showMessage(getActivity(), SessionStore.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, "", amount, 0, "", "", "BALANCE", "DISCOUNT", true).sendRequest("RedeemDiscount");


            } else {
                BasePage.showMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        amountField.setText(SessionStore.getDiscount());
        balanceView.setText(SessionStore.getDiscount());

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                double amount;
                try {
                    // A field that is not a number keeps focus and sends nothing.
                    amount = Double.parseDouble(amountField.getText().toString());
                } catch (NumberFormatException ex) {
                    amountField.requestFocus();
                    return;
                }
                double balance = Double.parseDouble(SessionStore.getDiscount());
                // Valid amounts lie in (0, discount]: with a stored discount of "50", 50 is sent
                // while 0 and 50.01 are refused.
                if (amount <= 0 || amount > balance) {
                    amountField.requestFocus();
                } else {
                    redeemDiscount(amount);
                }
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trl_customdialoglayout, null, false);
        // The layout's remarks field is used for the amount, topup_amnt for the balance and
        // btnReject as the submit button.
        amountField = (EditText) view.findViewById(R.id.remarks);
        tryIdView = (TextView) view.findViewById(R.id.try_id);

        balanceView = (TextView) view.findViewById(R.id.topup_amnt);
        submitButton = (Button) view.findViewById(R.id.btnReject);
        acceptButton = (Button) view.findViewById(R.id.btnAccept);


        getDialog().setTitle("Redeem Discount");
        tryIdView.setVisibility(View.GONE);
        acceptButton.setVisibility(View.GONE);

        submitButton.setText(getResources().getString(R.string.btn_submit));
        submitButton.setBackground(getContext().getDrawable(R.drawable.buttonshape));
        submitButton.setTextColor(getContext().getColor(R.color.range_white));

        return view;
    }
}
