/*
 * Collects a date range for the member discount ledger, requests it, and opens
 * MemberDiscLedgerReport to show the result. onCreate starts both dates at today and lets each
 * date view open its own DatePickerDialog. The submit button checks the range before loadLedger
 * sends the request. Chosen dates live in static day, month and year fields, with months stored 1
 * to 12. The visible text of the two views becomes the fromDate and toDate strings sent to the
 * server.
 */
package com.cyterex;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.AppConfig;
import com.norvalia.BasePage;
import com.norvalia.callback.LedgerCallback;
import com.norvalia.model.LedgerEntry;
import com.norvalia.common.SessionStore;
import com.norvalia.request.LedgerRequest;
import com.cyterex.util.CrashHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class MemberDiscLedgerReportInput extends BaseActivity {
    TextView fromDateView;
    TextView toDateView;
    String todayDate;
    String fromDate;
    String toDate;
    AutoCompleteTextView firmSearchView;
    Calendar calendar;
    Button submitButton;
    /**
     * These are static, so their values are shared by every instance of this screen; onCreate
     * resets them all to today each time the screen is created.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;
    private static int toYear;
    private static int toMonth;
    private static int toDay;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;


    private void loadLedger(Context context) {
        if (BasePage.isInternetAvailable(MemberDiscLedgerReportInput.this)) {
            // The empty string and 0 take the places where MemberLedger passes a member id and a
            // wallet number. The quoted names are the field names handed to LedgerRequest, and the
            // request is sent as GetMemberDiscLedger.
            new LedgerRequest(this, fromDate, toDate,
                    new LedgerCallback() {
                        public void onLedgerLoaded(ArrayList<LedgerEntry> ledger) {
                            // status "0" means the request succeeded
                            if (SessionStore.getStatusCode().equals("0")) {
                                // The report screen builds its list from LedgerRequest.ledgerList,
                                // so it is opened only after the success check.
                                Intent intent = new Intent(MemberDiscLedgerReportInput.this, MemberDiscLedgerReport.class);
                                MemberDiscLedgerReportInput.this.startActivity(intent);
                                MemberDiscLedgerReportInput.this.overridePendingTransition(R.anim.pull_in_right,
                                        R.anim.push_out_left);

                            } else {
                                BasePage.showMessage(MemberDiscLedgerReportInput.this, SessionStore.getStatusMessage(), R.drawable.error);

                            }
                        }
                    }
                    , "", 0, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE")

                    .loadLedger("GetMemberDiscLedger");


        } else {
            showMessage(MemberDiscLedgerReportInput.this, MemberDiscLedgerReportInput.this.getResources().getString(R.string.checkinternet), R.drawable.error);

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        setToolbarTitle(getResources().getString(R.string.lbl_memberdiscledger));
        backButton.setOnClickListener(view -> {
            getOnBackPressedDispatcher().onBackPressed();
        });

        fromDateView = findViewById(R.id.setLedgerFromdate);
        toDateView = findViewById(R.id.setLedgerTodate);
        submitButton = findViewById(R.id.btn);
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar months run 0 to 11, so one is added; a calendar month index of 2 is stored as
        // 3.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // Dates are written as day/month/year without zero padding, so the fifth day of month
        // index 2 shows as 5/3/ followed by the year.
        todayDate = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateView.setText(todayDate);
        toDateView.setText(todayDate);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on the stored from date, with the month turned back to 0-based.
                // Its listener adds one again, so picking month index 0 stores fromMonth 1.
                fromDatePickerDialog = new DatePickerDialog(MemberDiscLedgerReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        fromDay = day;
                        fromMonth = month + 1;
                        fromYear = year;

                        // Text set here ends in a space, and fromDate is later read straight from
                        // this text, so the space goes with it into the request.
                        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear + " ");
                    }

                }, fromYear, fromMonth - 1, fromDay);

                fromDatePickerDialog.show();

            }

        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same scheme as the from-date dialog: the month is seeded 0-based and stored
                // 1-based.
                toDatePickerDialog = new DatePickerDialog(MemberDiscLedgerReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        toDay = day;
                        toMonth = month + 1;
                        toYear = year;

                        toDateView.setText(toDay + "/" + toMonth + "/" + toYear + " ");
                    }

                }, toYear, toMonth - 1, toDay);
                toDatePickerDialog.show();

            }

        });

        firmSearchView = findViewById(R.id.autoCompleteTextView1);
        // The firm field is part of the memberledger layout, which MemberLedger also uses for its
        // filter dialog. This ledger needs no member, so the field is hidden.
        firmSearchView.setVisibility(View.GONE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromDateView.getText().toString().isEmpty() || toDateView.getText().toString().isEmpty()) {
                    BasePage.showMessage(MemberDiscLedgerReportInput.this, MemberDiscLedgerReportInput.this.getResources().getString(R.string.plsenterdate), R.drawable.error);
                } else {
                    // The strings sent are the view texts, while the range check below reads the
                    // static fields. The picker listeners update both together.
                    fromDate = fromDateView.getText().toString();
                    toDate = toDateView.getText().toString();
                    // validateDateRange takes month, year and day for each end, and the request
                    // starts only when it returns true.
                    if (validateDateRange(MemberDiscLedgerReportInput.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
                        try {
                            loadLedger(MemberDiscLedgerReportInput.this);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This is the same level test as MemberDiscLedgerReport, so both screens show the same
        // menu for a given member.
        if (AppConfig.memberLevel >= AppConfig.levelCount) {
            getMenuInflater().inflate(R.menu.menu_rt, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_signout, menu);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, whether or not it matched a case.
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                openRechargeStatus(this);
                break;
            case R.id.action_signout:
            signOut(this);
        }
        return true;
    }
}
