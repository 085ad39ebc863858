/*
 * Shows the recharge or bill form for one category and passes a completed form to the hosting
 * RechargeActivity. onCreate reads the category position from the arguments. onCreateView maps
 * that position to a service type, requests that type's operators for the spinner and wires up the
 * submit button. Submit checks the operator, the number and the amount in that order and stops at
 * the first one missing; only then does it build a RechargeEvent from the selected operator and
 * the trimmed inputs. The fragment has to be hosted by RechargeActivity, because submit casts its
 * activity to that class.
 */
package com.cyterex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.norvalia.BasePage;
import com.norvalia.callback.OperatorCallback;
import com.norvalia.model.OperatorItem;
import com.norvalia.request.OperatorRequest;
import com.cyterex.R;
import com.cyterex.RechargeActivity;
import com.cyterex.event.RechargeEvent;

import java.util.ArrayList;

/**
 * The recharge / bill form RechargeActivity shows for one category ("position", in the home
 * grid's order): the category's operators, the mobile or customer number and the amount. Submit
 * hands a RechargeEvent to RechargeActivity.
 */
public class RechargeFragment extends Fragment {

    Spinner operatorSpinner;
    EditText numberInput, amountInput;
    Button submitButton;
    /**
     * Category index taken from the "position" argument; it is read in onCreate so it is set
     * before serviceType runs in onCreateView.
     */
    private int position;

    /**
     * Maps the category position to its service type, with the codes UtilityServicesFragment uses
     * for the same categories. A category without a code (loan) gets 0, every operator.
     */
    private int serviceType() {
        switch (position) {
            case 0: return 1;   // prepaid
            case 1: return 2;   // DTH
            case 2: return 14;  // electricity
            case 3: return 17;  // landline
            case 4: return 11;  // gas
            case 5: return 19;  // water
            case 6: return 18;  // insurance
            case 7: return 26;  // EMI
            // Position 8 (loan) has no case and falls to the default of 0, as does any position
            // above 9.
            case 9: return 43;  // credit card
            default: return 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, or getArguments returns null and this
        // throws; a bundle without the key gives 0, the prepaid category.
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rechargefragment, container, false);
        operatorSpinner = (Spinner) rootView.findViewById(R.id.rc_operator);
        numberInput = (EditText) rootView.findViewById(R.id.rc_number);
        amountInput = (EditText) rootView.findViewById(R.id.rc_amount);
        submitButton = (Button) rootView.findViewById(R.id.rc_submit);

        // With no connection no operators are requested, so the spinner stays empty and every
        // submit reports the missing operator.
        if (BasePage.isInternetAvailable(getActivity())) {
            // serviceType() picks which operators are asked for; for example, position 2
            // (electricity) requests type 14.
            new OperatorRequest(getActivity(), new OperatorCallback() {
                @Override
                public void onResult(ArrayList<OperatorItem> list) {
                    // ArrayAdapter labels each spinner row with the OperatorItem's toString.
                    ArrayAdapter<OperatorItem> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    operatorSpinner.setAdapter(adapter);
                }
            }, "GetOperatorList", serviceType(), "OPERATORID", "OPERATORNAME", "SERVICETYPE", "STATUS", "OPERATORCODE", "REMARK", "LIMIT").loadOperators("GetOperatorList");
        } else {
            BasePage.showMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedItem is null while the operator list is empty or has not arrived yet.
                if (operatorSpinner.getSelectedItem() == null) {
                    BasePage.showMessage(getActivity(), getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (numberInput.getText().toString().trim().isEmpty()) {
                    // The mobile number prompt is also used for the customer numbers of bill
                    // categories.
                    numberInput.setError(getResources().getString(R.string.plsentermobileno));
                    numberInput.requestFocus();
                } else if (amountInput.getText().toString().trim().isEmpty()) {
                    amountInput.setError(getResources().getString(R.string.plsenteramnt));
                    amountInput.requestFocus();
                } else {
                    ((RechargeActivity) getActivity()).handleRechargeEvent(new RechargeEvent((OperatorItem) operatorSpinner.getSelectedItem(),
                            numberInput.getText().toString().trim(), amountInput.getText().toString().trim()));
                }
            }
        });
        return rootView;
    }
}
