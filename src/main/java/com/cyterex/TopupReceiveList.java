/*
 * Lists received top-ups for a date range, optionally narrowed by status. onCreate sets the range
 * to today and calls fetchTopupReceiveList with status -1. The filter dialog offers a range picker
 * and a status spinner; its search button sends the same "GetTopupReceiveList" request with a
 * status code mapped from the spinner position. Both response listeners rebuild the recycler from
 * the static TopupReceiveListRequest.receiveItems on status "0" and show the session's status
 * message otherwise. onDateSet stores the picked range in static date fields and date strings read
 * by the next search.
 */
package com.cyterex;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.listener.ResponseListener;
import com.norvalia.model.ReportItem;
import com.norvalia.common.SessionStore;
import com.norvalia.request.TopupReceiveListRequest;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyterex.adapter.TopupReceiveAdapter;
import com.cyterex.util.CrashHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class TopupReceiveList extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    RecyclerView topupRecycler;
    FloatingActionButton filterButton;
    Calendar calendar;
    Button searchButton;
    Spinner operatorSpinner,statusSpinner;
    /**
     * Spinner labels by position. The search handler maps position 0 to -1, 1 to 1, 2 to 9 and 3
     * to 0.
     */
    String[] statusOptions = {"All Status","Accepted", "Rejected","Pending"};
    /**
     * The six date parts are static, so every instance shares them, and onCreate resets them to
     * today. Months are stored one-based.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;
    private static int toYear;
    private static int toMonth;
    private static int toDay;
    TextView fromDateText;
    String fromDate, toDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);

        // application crash handler
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        setToolbarTitle(getResources().getString(R.string.topuprcv));

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        topupRecycler = findViewById(R.id.topuprcvreport);
        filterButton = findViewById(R.id.fab_filter);
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added before the value is stored or formatted.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // Formatted as day/month/year without zero padding, the same form onDateSet produces.
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        // The first load covers today only and sends status -1, the same value the dialog sends
        // for "All Status".
        fetchTopupReceiveList();
    }

    private void fetchTopupReceiveList() {
        if(validateDateRange(TopupReceiveList.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay,"validatebothFromToDate")) {
            try {
                if (BasePage.isInternetAvailable(this)) {
                    TopupReceiveListRequest objTopupReceiveList = new TopupReceiveListRequest(TopupReceiveList.this, new ResponseListener() {
                        @Override
                        public void onResponse(ArrayList<ReportItem> list) {

                            if (SessionStore.getStatusCode().equals("0")) {
                                // The rows come from the static receiveItems list on the request
                                // class, not from the list passed to onResponse.
                                TopupReceiveAdapter adapter = new TopupReceiveAdapter(TopupReceiveList.this, TopupReceiveListRequest.receiveItems, R.layout.card_item_topupreceivelist);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(TopupReceiveList.this);
                                topupRecycler.setLayoutManager(layoutManager);
                                topupRecycler.setItemAnimator(new DefaultItemAnimator());
                                topupRecycler.setAdapter(adapter);
                            } else {
                                BasePage.showMessage(TopupReceiveList.this, SessionStore.getStatusMessage(), R.drawable.error);
                            }
                        }
                    }, fromDate, toDate, -1, "ORDERDATE",
                            "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS");
                    objTopupReceiveList.invokeService("GetTopupReceiveList");
                } else {
                    BasePage.showMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }
    }

    /**
     * Each call builds a new local dialog, which the search listener captures so it can dismiss
     * that same dialog.
     */
    void showFilterDialog() {
        final Dialog dialog = new Dialog(TopupReceiveList.this, R.style.DialogSlideAnim);
        // Both branches set the same transparent background; only the KITKAT branch checks the
        // window for null first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_report);
        dialog.setCancelable(true);

        fromDateText = (TextView) dialog.findViewById(R.id.setTrndate);
        operatorSpinner = (Spinner) dialog.findViewById(R.id.trn_operator);
        // The operator spinner and its label are hidden, so status is the only extra filter.
        operatorSpinner.setVisibility(View.GONE);
        statusSpinner = (Spinner) dialog.findViewById(R.id.trn_status);
        TextView operatorLabel = (TextView)dialog.findViewById(R.id.selesctopr);
        operatorLabel.setVisibility(View.GONE);
        searchButton = (Button) dialog.findViewById(R.id.btn_trnreport);

         ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this, R.layout.report_status_row, statusOptions);
        statusSpinner.setAdapter(statusAdapter);

        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the day captured in onCreate, with the zero-based month
                // Calendar returns.
                DatePickerDialog dpd = DatePickerDialog.newInstance(TopupReceiveList.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setAutoHighlight(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }

                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Position 0 ("All Status") matches no case and keeps -1. For example, "Pending"
                // at position 3 sends 0.
                int selectedStatus = -1;
                switch (statusSpinner.getSelectedItemPosition())
                {
                    case 1:
                        selectedStatus=1;
                        break;
                    case 2:
                        selectedStatus=9;
                        break;
                    case 3:
                        selectedStatus=0;
                        break;
                }

                // If the range fails validation, no request is sent and the dialog stays open.
                if(validateDateRange(TopupReceiveList.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay,"validatebothFromToDate")) {
                    try {
                        if (BasePage.isInternetAvailable(TopupReceiveList.this)) {
                            TopupReceiveListRequest objTopupReceiveList = new TopupReceiveListRequest(TopupReceiveList.this, new ResponseListener() {
                                @Override
                                public void onResponse(ArrayList<ReportItem> list) {
                                    if (SessionStore.getStatusCode().equals("0")) {
                                        TopupReceiveAdapter adapter = new TopupReceiveAdapter(TopupReceiveList.this, TopupReceiveListRequest.receiveItems, R.layout.card_item_topupreceivelist);
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(TopupReceiveList.this);
                                        topupRecycler.setLayoutManager(layoutManager);
                                        topupRecycler.setItemAnimator(new DefaultItemAnimator());
                                        topupRecycler.setAdapter(adapter);
                                    } else {
                                        BasePage.showMessage(TopupReceiveList.this, SessionStore.getStatusMessage(), R.drawable.error);
                                    }
                                    // Dismissed after every response, whether the status is
                                    // success or error.
                                    dialog.dismiss();
                                }
                            }, fromDate, toDate, selectedStatus, "ORDERDATE",
                                    "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS");
                            objTopupReceiveList.invokeService("GetTopupReceiveList");
                        } else {
                            BasePage.showMessage(TopupReceiveList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        // An exception also closes the dialog. With no connection the dialog stays
                        // open after the message.
                        dialog.dismiss();
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
            }
        });

        dialog.show();

    }


    /**
     * Receives both ends of the range. It overwrites the shared date parts and the strings used by
     * the next search.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // the picker delivers zero-based months
        fromDay = dayOfMonth;
        fromMonth = monthOfYear + 1;
        fromYear = year;
        toDay = dayOfMonthEnd;
        toMonth = monthOfYearEnd + 1;
        toYear = yearEnd;
        String date = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;

        // Shows both ends in the current dialog's date view, joined by " - ".
        fromDateText.setText(date);

    }
}
