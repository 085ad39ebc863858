/*
 * Looks up a transaction's status from either a transaction number or a customer mobile number,
 * and requires exactly one of them. A successful lookup opens TransactionStatusReport. That screen
 * shows the static list the request filled, so the request must finish before it starts.
 */
package com.cyterex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalia.BasePage;
import com.norvalia.callback.TransactionStatusCallback;
import com.norvalia.model.ReportItem;
import com.norvalia.common.SessionStore;
import com.norvalia.request.TransactionStatusRequest;
import com.crashlytics.android.Crashlytics;
import com.cyterex.util.CrashHandler;

import java.util.ArrayList;

public class TransactionStatus extends BaseActivity {

    EditText trnNoInput;
    EditText customerMobileInput;
    Button searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionstatus);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        setToolbarTitle(getResources().getString(R.string.trnstatus));

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        trnNoInput = (EditText) findViewById(R.id.trnno);
        customerMobileInput = (EditText) findViewById(R.id.trn_custMob);
        searchButton = (Button) findViewById(R.id.btn_trnstatus);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Length checks count whitespace, so a field holding only spaces counts as filled.
                String trnNo = trnNoInput.getText().toString();
                String custMobileNo = customerMobileInput.getText().toString();
                // not accept both field empty and both field enter
                if (trnNo.length() > 0 && custMobileNo.length() > 0) {
                    BasePage.showMessage(TransactionStatus.this, getResources().getString(R.string.plsenterone), R.drawable.error);
                    return;
                } else if (trnNo.length() == 0 && custMobileNo.length() == 0) {
                    BasePage.showMessage(TransactionStatus.this, getResources().getString(R.string.plsenteranyone), R.drawable.error);
                    return;
                } else {
                    try {
                        // With no network it shows a message and sends no request.
                        if (BasePage.isInternetAvailable(TransactionStatus.this)) {
                            // Both field texts are read again and sent, one of them empty,
                            // followed by the fixed field names and the action
                            // GetTransactionStatus.
                            new TransactionStatusRequest(TransactionStatus.this, new TransactionStatusCallback() {
                                @Override
                                public void onResult(ArrayList<ReportItem> items) {
                                    // Status code "0" means found; items is not used, because the
                                    // next screen reads TransactionStatusRequest.transactionList
                                    // directly.
                                    if (SessionStore.getStatusCode().equals("0")) {
                                        Intent i = new Intent(TransactionStatus.this, TransactionStatusReport.class);
                                        startActivity(i);
                                        // Called right after startActivity so the slide animation
                                        // applies to this transition.
                                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    } else {
                                        BasePage.showMessage(TransactionStatus.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                    }
                                }
                            }, trnNoInput.getText().toString(), customerMobileInput.getText().toString(), "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID").execute("GetTransactionStatus");
                        } else {
                            BasePage.showMessage(TransactionStatus.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        // Failures are printed and logged to Crashlytics; the user sees no
                        // message.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
            }
        });
    }
}
