/*
 * Loads the voucher report on creation with today's date as both range ends, and reloads it
 * whenever a new range is picked or the filter dialog's submit button is pressed. The range lives
 * in static day, month and year fields that onDateSet overwrites and submitFilter validates;
 * picking a member suggestion sets selectedMemberCode, which fetchVoucherReport sends with the
 * dates and a wallet type. Users of type 2 are shown a wallet choice through showWalletDialog
 * instead of an immediate load, while everyone else loads wallet type 1. A successful load binds
 * VoucherReportRequest.reportItems to the list and closes the filter dialog.
 */
package com.cyterex;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.callback.ReportCallback;
import com.norvalia.model.MemberInfo;
import com.norvalia.model.ReportItem;
import com.norvalia.common.SessionStore;
import com.norvalia.request.VoucherReportRequest;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyterex.adapter.FirmSuggestionAdapter;
import com.cyterex.adapter.VoucherReportAdapter;
import com.cyterex.callback.HomeHost;
import com.cyterex.util.CrashHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * Shows the voucher report for a date range, optionally filtered by member,
 * with the filters chosen in a dialog opened from the floating filter button.
 */
public class VoucherReportsInput extends BaseActivity implements HomeHost, DatePickerDialog.OnDateSetListener {

    RecyclerView reportList;
    Dialog filterDialog;
    FloatingActionButton filterButton;
    /**
     * Static, so the range is shared by every instance and outlives one screen. Months are stored
     * 1-based, January as 1.
     */
    private static int fromMonth;
    private static int fromDay;
    private static int fromYear;
    private static int toMonth;
    private static int toDay;
    private static int toYear;
    /**
     * Each call to showFilterDialog assigns this field again.
     */
    TextView fromDateView;
    /**
     * Built as day/month/year without zero padding: day 5 and picker month 2 give "5/3/" followed
     * by the year.
     */
    String fromDateText;
    String toDateText;
    Button submitButton;
    AutoCompleteTextView memberSearchView;
    /**
     * onCreate replaces it with an empty list, and each showFilterDialog replaces it with
     * getMemberList's result, which is checked for null before use.
     */
    ArrayList<MemberInfo> memberSuggestions = null;
    FirmSuggestionAdapter suggestionAdapter;
    String selectedMemberName;
    String selectedMemberRef;
    /**
     * Stays empty until a suggestion is picked, and any edit of the member text empties it again.
     * The empty value is passed to the report request as it is.
     */
    String selectedMemberCode = "";
    /**
     * Captured once in onCreate, so the date picker opens at the moment the screen was created,
     * not the current one.
     */
    Calendar calendar;

    /**
     * walletType goes to the request as given: 1 from submitFilter and BaseActivity.requestType
     * from a retry. Without a connection only the check-internet message appears.
     */
    private void fetchVoucherReport(final VoucherReportsInput activity, final int walletType) {
        if (isInternetAvailable(activity)) {
            VoucherReportRequest vReq = new VoucherReportRequest(activity, fromDateText, toDateText,
                    new ReportCallback() {
                        @Override
                        public void onSuccess(ArrayList<ReportItem> items) {
                            // The callback ignores its items argument: success is read from the
                            // stored status code and the rows from the static
                            // VoucherReportRequest.reportItems.
                            if (SessionStore.getStatusCode().equals("0")) {
                                VoucherReportAdapter adapter = new VoucherReportAdapter(VoucherReportRequest.reportItems, VoucherReportsInput.this, VoucherReportsInput.this);
                                LinearLayoutManager llm = new LinearLayoutManager(VoucherReportsInput.this);
                                reportList.setLayoutManager(llm);
                                reportList.setItemAnimator(new DefaultItemAnimator());
                                reportList.setAdapter(adapter);
                                // On the first load this dismisses the placeholder dialog made in
                                // onCreate.
                                filterDialog.dismiss();
                            } else {
                                showMessage(activity, SessionStore.getStatusMessage(), R.drawable.error);
                            }
                            // Reset after both outcomes, so a later retry uses wallet type 1.
                            BaseActivity.requestType = 1;
                        }
                    },
                    selectedMemberCode, walletType,
                    "VOUCHERNO", "MEMBERCODE", "FIRMNAME",
                    "VOUCHERDATE", "REFNO", "AMOUNT",
                    "REMARKS");
            vReq.execute("GetVoucherReport");
        } else {
            showMessage(activity, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    // validates the selected date range and loads the report, asking for the wallet when there are two
    private void submitFilter() {
        // The range is checked with months, years and days in that argument order; nothing loads
        // if the check fails.
        if (validateDateRange(this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
            try {
                int usertype = SessionStore.getUserType();
                if (usertype == 2) {
                    CharSequence[] options = {"Regular Wallet", "DMR Wallet"};
                    showWalletDialog(VoucherReportsInput.this, options);
                } else {
                    BaseActivity.requestType = 1;
                    fetchVoucherReport(VoucherReportsInput.this, 1);
                }
            } catch (Exception e) {
                // A failure here is not shown or logged; it only installs CrashHandler as the
                // default handler.
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            }
        }
    }

    /**
     * Builds a fresh dialog on every open, replacing filterDialog and the view fields, so the
     * fetch callback dismisses the newest one.
     */
    void showFilterDialog() {
        filterDialog = new Dialog(this, R.style.DialogSlideAnim);
        // Both branches give the window a transparent background; the KITKAT branch first throws
        // if the window is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(filterDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The no-title feature has to be requested before setContentView, or Android throws.
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.memberledger);
        filterDialog.setCancelable(true);
        fromDateView = filterDialog.findViewById(R.id.setLedgerFromdate);
        submitButton = filterDialog.findViewById(R.id.btn);
        memberSearchView = filterDialog.findViewById(R.id.autoCompleteTextView1);
        // AllCaps turns typed letters into capitals as they are entered.
        memberSearchView.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // Any edit drops the picked code; a pick sets the text before its click sets the code.
        onEdit(memberSearchView, () -> selectedMemberCode = "");

        memberSuggestions = getMemberList(this, "");

        if (memberSuggestions != null) {
            suggestionAdapter = new FirmSuggestionAdapter(this, R.layout.autocompletetextview_layout, memberSuggestions);
            // Suggestions start after three characters are typed.
            memberSearchView.setThreshold(3);
            memberSearchView.setAdapter(suggestionAdapter);
        }

        memberSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Name, id and code all come from the picked row; only the code is sent with the
                // report request.
                if (suggestionAdapter.getCount() > 0) {
                    hideKeyboard(VoucherReportsInput.this);
                    MemberInfo item = suggestionAdapter.getItem(position);
                    selectedMemberName = item.getMemberName();
                    selectedMemberRef = item.getMemberId();
                    selectedMemberCode = item.getMemberCode();
                }
            }
        });

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A range picker: one pick yields both ends through onDateSet.
                DatePickerDialog dpd = DatePickerDialog.newInstance(VoucherReportsInput.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as submitFilter, run on the range currently stored in the static
                // fields.
                if (validateDateRange(VoucherReportsInput.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
                    try {
                        int usertype = SessionStore.getUserType();
                        if (usertype == 2) {
                            CharSequence[] options = {"Regular Wallet", "DMR Wallet"};
                            showWalletDialog(VoucherReportsInput.this, options);
                        } else {
                            BaseActivity.requestType = 1;
                            fetchVoucherReport(VoucherReportsInput.this, 1);
                        }
                    } catch (Exception e) {
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(VoucherReportsInput.this));
                    }
                }
            }
        });
        filterDialog.show();
    }

    /**
     * reqtype is ignored; the wallet type comes from BaseActivity.requestType.
     */
    @Override
    public void onRetryRequested(int reqtype) {
        try {
            fetchVoucherReport(VoucherReportsInput.this, BaseActivity.requestType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogDismissed() {
        // no-op
    }

    /**
     * The picker's months count from 0, so each gets 1 added: monthStart 0 is stored as 1. The
     * report loads at once, without pressing submit.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthStart,
                            int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        fromDay = dayStart;
        fromMonth = monthStart + 1;
        fromYear = yearStart;
        toDay = dayEnd;
        toMonth = monthEnd + 1;
        toYear = yearEnd;
        fromDateText = fromDay + "/" + fromMonth + "/" + fromYear;
        toDateText = toDay + "/" + toMonth + "/" + toYear;
        submitFilter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);
        // Installs CrashHandler only if the default handler is not one already, so reopening the
        // screen does not replace it with a new one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        setToolbarTitle(getResources().getString(R.string.txt_vouchersummary));
        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        // Wallet type 1 is the starting value, used by onRetryRequested.
        BaseActivity.requestType = 1;
        memberSuggestions = new ArrayList<>();
        // Created here so the first load can close it; showFilterDialog builds a new one on each open.
        filterDialog = new Dialog(this, R.style.DialogSlideAnim);

        // Both range ends start at today, with the month made 1-based to match onDateSet.
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        fromDateText = fromDay + "/" + fromMonth + "/" + fromYear;
        toDateText = toDay + "/" + toMonth + "/" + toYear;

        reportList = findViewById(R.id.ledgerreport);
        filterButton = findViewById(R.id.fab_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });

        // load the report for today's date right away
        submitFilter();
    }
}
