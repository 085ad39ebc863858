/*
 * Shows a list of transactions for a date range, filtered by operator and status. onCreate sets
 * both ends of the range to today, stores them in the static day/month/year fields and in the
 * fromDate/toDate strings, and loads the report at once. The floating button opens a filter
 * dialog. Its date picker calls onDateSet, which rewrites those fields and the dialog's label. Its
 * filter button maps the chosen status text to an id, takes the operator id, checks the range and
 * sends the same request again. On success the list gets a new adapter over the request's static
 * transaction list. The static date fields and dateLabel are shared by every instance of this
 * activity.
 */
package com.cyterex;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.adapter.OperatorSpinnerAdapter;
import com.norvalia.callback.TransactionReportCallback;
import com.norvalia.model.OperatorItem;
import com.norvalia.model.ReportItem;
import com.norvalia.common.SessionStore;
import com.norvalia.request.TransactionReportRequest;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyterex.adapter.ServiceListAdapter;
import com.cyterex.adapter.StatusAdapter;
import com.cyterex.util.CrashHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public class TransactionReportInput extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Static, and reassigned each time the dialog opens, so onDateSet writes into the label of the
     * dialog built most recently.
     */
    static TextView dateLabel;
    FloatingActionButton filterFab;
    Spinner operatorSpinner, statusSpinner;
    Button filterButton;
    /**
     * Maps each status display text to its id by index pairing of two string arrays; rebuilt on
     * every dialog open.
     */
    HashMap<String, String> statusIdMap;
    /**
     * Backs operatorSpinner, so a spinner position is also an index into this list when the filter
     * button reads the operator id.
     */
    ArrayList<OperatorItem> operators;
    RecyclerView reportList;
    /**
     * Day/month/year with no zero padding; for example day 5 in month index 2 gives "5/3/"
     * followed by the year.
     */
    String fromDate, toDate;
    /**
     * Empty until the filter button sets them, so the first load from onCreate sends empty
     * operator and status filters.
     */
    String statusId = "", operatorId = "";
    /**
     * Captured once in onCreate, so the picker always opens on that day rather than on the last
     * chosen range.
     */
    Calendar calendar;
    /**
     * The month fields hold 1-based months (Calendar month + 1); all six are static and shared
     * across instances.
     */
    static int fromYear;
    static int fromMonth;
    static int fromDay;
    static int toYear;
    static int toMonth;
    static int toDay;

    /**
     * Sends the report request with the current range and filters. With no network it shows a
     * message and sends nothing. Exceptions are printed and logged to Crashlytics without any
     * message to the user.
     */
    private void loadTransactionReport() {
        try {
            if (BasePage.isInternetAvailable(TransactionReportInput.this)) {
                // After the callback come the from and to dates, the operator id, the status id
                // and a fixed list of field names; execute receives the action name.
                new TransactionReportRequest(TransactionReportInput.this, new TransactionReportCallback() {
                    @Override
                    public void onResult(ArrayList<ReportItem> items) {
                        // Success is judged only by the session status code "0"; the items
                        // argument is not used.
                        if (SessionStore.getStatusCode().equals("0")) {
                            // The adapter reads the static
                            // TransactionReportRequest.transactionList, not items, so the request
                            // must fill that list before it calls back.
                            ServiceListAdapter reportAdapter = new ServiceListAdapter(TransactionReportInput.this, TransactionReportRequest.transactionList, R.layout.trnreport_custom_row);
                            // Each successful result installs a new layout manager and adapter
                            // instead of updating the old adapter.
                            LinearLayoutManager MyLayoutManager = new LinearLayoutManager(TransactionReportInput.this);
                            reportList.setLayoutManager(MyLayoutManager);
                            reportList.setItemAnimator(new DefaultItemAnimator());
                            reportList.setAdapter(reportAdapter);
                            reportList.setVisibility(View.VISIBLE);
                        } else {
                            BasePage.showMessage(TransactionReportInput.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                        }
                    }
                }, fromDate, toDate, operatorId, statusId, "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID", "STATUSMSG").execute("GetTransactionReport");
            } else {
                BasePage.showMessage(TransactionReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Builds a new dialog on each call and rebuilds the status map, the operator list and both
     * spinner adapters, so earlier choices are not kept.
     */
    void showFilterDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        // Both branches set a transparent background; the first one throws a NullPointerException
        // right away if the dialog has no window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Window features must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_report);
        dialog.setCancelable(true);
        // Reassigning the static label here lets onDateSet update this dialog rather than an
        // earlier one.
        dateLabel = dialog.findViewById(R.id.setTrndate);
        operatorSpinner = (Spinner) dialog.findViewById(R.id.trn_operator);
        statusSpinner = (Spinner) dialog.findViewById(R.id.trn_status);
        filterButton = (Button) dialog.findViewById(R.id.btn_trnreport);

        // statusOption and statusID are paired by index; a shorter statusID throws
        // ArrayIndexOutOfBoundsException, and a repeated option text keeps the later id.
        final String[] statusOption = getResources().getStringArray(R.array.statusOption);
        String[] statusID = getResources().getStringArray(R.array.statusID);

        statusIdMap = new HashMap<>();
        ArrayList<String> statuslist = new ArrayList<>(Arrays.asList(statusOption));
        for (int i = 0; i < statusOption.length; i++) {
            statusIdMap.put(statusOption[i], statusID[i]);
        }

        StatusAdapter adapter = new StatusAdapter(this, R.layout.listview_raw, R.id.desc, statuslist);
        statusSpinner.setAdapter(adapter);

        // The same list object is given to the spinner and kept in operators, so positions line
        // up.
        operators = getOperatorList(TransactionReportInput.this);
        OperatorSpinnerAdapter operatorAdapter = new OperatorSpinnerAdapter(this, R.layout.listview_raw, operators);
        operatorSpinner.setAdapter(operatorAdapter);

        dateLabel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The picker reports back to this activity through onDateSet, which receives both
                // ends of the range.
                DatePickerDialog dpd = DatePickerDialog.newInstance(TransactionReportInput.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                dpd.setAllowEnterTransitionOverlap(true);
                dpd.setAllowReturnTransitionOverlap(true);
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedItemPosition returns -1 when nothing is selected, for example when
                // the adapter is empty.
                if (statusSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();
                    return;
                } else if (operatorSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    operatorSpinner.requestFocus();
                    return;
                }
                // The selected item's toString must match a statusOption entry exactly, or
                // statusIdMap.get returns null and statusId becomes null.
                String value = statusSpinner.getSelectedItem().toString();
                statusId = statusIdMap.get(value);
                OperatorItem selectedOperator = operators.get(operatorSpinner.getSelectedItemPosition());
                operatorId = selectedOperator.getOperatorId();

                // Uses the static fields last set by onDateSet or onCreate, passed in month, year,
                // day order; the request is sent only when this returns true.
                if (validateDateRange(TransactionReportInput.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
                    try {
                        if (BasePage.isInternetAvailable(TransactionReportInput.this)) {
                            // This is the same request as loadTransactionReport, but its callback
                            // also closes the dialog.
                            new TransactionReportRequest(TransactionReportInput.this, new TransactionReportCallback() {
                                @Override
                                public void onResult(ArrayList<ReportItem> items) {
                                    if (SessionStore.getStatusCode().equals("0")) {
                                        ServiceListAdapter reportAdapter = new ServiceListAdapter(TransactionReportInput.this, TransactionReportRequest.transactionList, R.layout.trnreport_custom_row);
                                        LinearLayoutManager MyLayoutManager = new LinearLayoutManager(TransactionReportInput.this);
                                        reportList.setLayoutManager(MyLayoutManager);
                                        reportList.setItemAnimator(new DefaultItemAnimator());
                                        reportList.setAdapter(reportAdapter);
                                        reportList.setVisibility(View.VISIBLE);
                                    } else {
                                        BasePage.showMessage(TransactionReportInput.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                    }
                                    // The dialog closes on both outcomes; with no network it stays
                                    // open so the user can try again.
                                    dialog.dismiss();
                                }
                            }, fromDate, toDate, operatorId, statusId, "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID", "STATUSMSG").execute("GetTransactionReport");
                        } else {
                            BasePage.showMessage(TransactionReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        // After an exception the dialog is closed as well, and only the log
                        // records the failure.
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int fromyear, int frommonthOfYear, int fromdayOfMonth, int toyear, int tomonthOfYear, int todayOfMonth) {
        fromDay = fromdayOfMonth;
        fromMonth = frommonthOfYear + 1;
        fromYear = fromyear;
        toDay = todayOfMonth;
        toMonth = tomonthOfYear + 1;
        toYear = toyear;
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;
        // The label shows the range as "from - to" in the same d/m/y form as the request strings.
        String date = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        dateLabel.setText(date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);

        // The default handler is process-wide; the instanceof check stops a later screen from
        // replacing a CrashHandler already installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        setToolbarTitle(getResources().getString(R.string.trnreport));

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        reportList = (RecyclerView) findViewById(R.id.trnreport);
        filterFab = (FloatingActionButton) findViewById(R.id.fab_filter);

        filterFab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showFilterDialog();
            }
        });

        // The initial range is today to today.
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;

        // This first load runs before any filter is chosen, so operatorId and statusId are still
        // empty.
        loadTransactionReport();
    }
}
