/*
 * Requests the current day's transaction report as soon as the screen is created, then hands the
 * rows to OSerReport. onCreate sets the static date fields from the device calendar, builds
 * matching from and to dates, and runs a TransactionReportRequest for the listed columns. Its
 * callback checks the session status code. On success it stores the rows in ReportRows.rows and
 * starts OSerReport; otherwise it shows a not-found message.
 */
package com.cyterex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norvalia.BasePage;
import com.norvalia.callback.TransactionReportCallback;
import com.norvalia.common.SessionStore;
import com.norvalia.model.ReportItem;
import com.norvalia.request.ReportRows;
import com.norvalia.request.TransactionReportRequest;
import com.cyterex.util.CrashHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class OSerRptInput extends BaseActivity {

    /**
     * These static fields are shared by every instance and are overwritten in each onCreate.
     */
    static int year;
    static int month;
    static int day;
    static int selectedYear;
    static int selectedMonth;
    static int selectedDay;

    Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        setToolbarTitle(getResources().getString(R.string.trnreport));
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added: in March, 2 becomes 3, and day 5 gives a
        // date string of 5/3/ followed by the year, with no leading zeros.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // The selected fields start equal to today, so fromDate and toDate are the same string and
        // the report covers one day.
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        String fromDate = day + "/" + month + "/" + year;
        String toDate = selectedDay + "/" + selectedMonth + "/" + selectedYear;
        // The report of the selected day goes to ReportRows.rows, which OSerReport lists.
        new TransactionReportRequest(this, new TransactionReportCallback() {
            @Override
            public void onResult(ArrayList<ReportItem> list) {
                // Status "0" from SessionStore marks success, and any other code shows the
                // not-found message without opening a screen. The rows are stored before
                // startActivity because OSerReport reads them in its onCreate.
                if (SessionStore.getStatusCode().equals("0")) {
                    ReportRows.rows = list;
                    startActivity(new Intent(OSerRptInput.this, OSerReport.class));
                } else {
                    BasePage.showMessage(OSerRptInput.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                }
            }
        }, fromDate, toDate, "", "", "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID", "STATUSMSG").execute("GetTransactionReport");
    }
}
