/*
 * Shows a list of top-up records for a date range, loaded once when the screen opens and again
 * from a filter dialog. onCreate sets both ends of the range to today's date and calls
 * fetchTopupList. That method validates the range, checks connectivity and calls the
 * "GetTopupList" service, whose listener fills the recycler from the request's static topupItems
 * list. The filter dialog lets the user pick a member through an autocomplete list and a date
 * range through a range picker. onDateSet writes the chosen range into the static date fields and
 * into the fromDate/toDate strings, which both the first load and the dialog search send.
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

import com.norvalia.BasePage;
import com.norvalia.listener.ResponseListener;
import com.norvalia.model.MemberInfo;
import com.norvalia.model.ReportItem;
import com.norvalia.common.SessionStore;
import com.norvalia.request.TopupListRequest;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyterex.adapter.FirmSuggestionAdapter;
import com.cyterex.adapter.TopupListAdapter;
import com.cyterex.util.CrashHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class TopupList extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    RecyclerView topupRecycler;
    FloatingActionButton filterButton;
    AutoCompleteTextView searchText;
    FirmSuggestionAdapter searchAdapter;
    TextView outstandingText;
    Dialog filterDialog;
    Calendar calendar;
    /**
     * Replaced with an empty list in onCreate and again with the result of getMemberList each time
     * the filter dialog is built.
     */
    ArrayList<MemberInfo> suggestions = null;
    Button searchButton;
    String selectedFirmId,selectedFirmName;
    /**
     * Starts empty, so the first load is sent with an empty member code. It changes only when a
     * suggestion is picked, so later searches keep the last member picked.
     */
    String selectedMemberCode = "";
    String fromDate, toDate;
    /**
     * The six date parts are static, so every instance of this activity shares them, and onCreate
     * resets them to today. Months are stored one-based, as the user sees them.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;
    private static int toYear;
    private static int toMonth;
    private static int toDay;
    /**
     * Points at the date view of the most recently built filter dialog; onDateSet writes the
     * picked range here.
     */
    TextView fromDateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);

        // application crash handler
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        setToolbarTitle(getResources().getString(R.string.topuplist));

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });


        suggestions = new ArrayList<>();
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the first month reads as 0 and is stored as 1.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // Built as day/month/year with no zero padding, so day 5 of month 3 gives a string
        // starting "5/3/".
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;

        topupRecycler = findViewById(R.id.topuprcvreport);
        filterButton = findViewById(R.id.fab_filter);
        outstandingText = findViewById(R.id.txt_outstanding);

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });

        // The first request covers today only, because both ends of the range were just set to
        // today.
        fetchTopupList();


    }

    private void fetchTopupList() {
        // If validateDateRange rejects the range, nothing is requested and the list keeps its
        // current contents.
        if(validateDateRange(TopupList.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay,"validatebothFromToDate")) {
            try {
                if (BasePage.isInternetAvailable(TopupList.this)) {
                    TopupListRequest objTopupList = new TopupListRequest(TopupList.this, new ResponseListener() {
                        @Override
                        public void onResponse(ArrayList<ReportItem> list) {
                            // Only status code "0" counts as success; any other code shows the
                            // session's status message and leaves the list untouched.
                            if (SessionStore.getStatusCode().equals("0")) {
                                // The first entry's amount is shown after the rupee string only
                                // when the list holds at least two entries. With one entry or
                                // none, the outstanding text keeps its previous value.
                                if (list != null && !list.isEmpty() && list.size() > 1)
                                    outstandingText.setText(getString(R.string.rupees) + list.get(0).getAmount());

                                // The rows come from the static TopupListRequest.topupItems, not
                                // from the list passed to onResponse. A new adapter and layout
                                // manager are set on every successful response, which replaces the
                                // old rows.
                                TopupListAdapter adapter = new TopupListAdapter(TopupList.this, TopupListRequest.topupItems, R.layout.card_item_topuplist);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(TopupList.this);
                                topupRecycler.setLayoutManager(layoutManager);
                                topupRecycler.setItemAnimator(new DefaultItemAnimator());
                                topupRecycler.setAdapter(adapter);
                                // the filter dialog does not exist yet on the first load
                                if (filterDialog != null)
                                    filterDialog.dismiss();
                            } else {
                                BasePage.showMessage(TopupList.this, SessionStore.getStatusMessage(), R.drawable.error);
                            }
                        }
                    }, selectedMemberCode, fromDate, toDate, "FIRMNAME", "MEMBERCODE", "ORDERDATE",
                            "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT");
                    objTopupList.callService("GetTopupList");
                } else {
                    BasePage.showMessage(TopupList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // The failure is logged to Crashlytics. Unlike onCreate, this step then installs a
                // new CrashHandler without checking which handler is already set.
                Crashlytics.logException(ex);
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

            }
        }
    }


    /**
     * Builds a new dialog on every call and stores it in filterDialog, so the load listener
     * dismisses only the most recent one. Nothing is sent until the search button is pressed.
     */
    void showFilterDialog() {
        try {
            filterDialog = new Dialog(TopupList.this, R.style.DialogSlideAnim);
            Objects.requireNonNull(filterDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            filterDialog.setContentView(R.layout.memberledger);
            filterDialog.setCancelable(true);

            fromDateText = filterDialog.findViewById(R.id.setLedgerFromdate);
            TextView toDateText = filterDialog.findViewById(R.id.setLedgerTodate);
            // The to-date view is hidden because the range picker writes both ends into the single
            // from-date view.
            toDateText.setVisibility(View.GONE);
            searchButton = filterDialog.findViewById(R.id.btn);
            searchText = filterDialog.findViewById(R.id.autoCompleteTextView1);
            searchText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            // If getMemberList returns null, no adapter is attached and no suggestions appear.
            suggestions = getMemberList(this, "");
            if (suggestions != null) {
                searchAdapter = new FirmSuggestionAdapter(this, R.layout.autocompletetextview_layout, suggestions);
                searchText.setThreshold(3);//suggestions start after three characters
                searchText.setAdapter(searchAdapter);
            }
            searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A pick copies the member id, firm name and member code; only the member code
                    // is passed to later requests in this class.
                    if (searchAdapter.getCount() > 0) {
                        TopupList.this.hideKeyboard(TopupList.this);
                        MemberInfo singleSuggestion = searchAdapter.getItem(position);
                        selectedFirmId = singleSuggestion.getMemberId();
                        selectedFirmName = singleSuggestion.getFirmName();
                        selectedMemberCode = singleSuggestion.getMemberCode();
                    }
                }
            });

            fromDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens on the day held by calendar, which onCreate captured and
                    // nothing later changes. The month is passed zero-based, matching the +1 that
                    // onDateSet applies.
                    DatePickerDialog dpd = DatePickerDialog.newInstance(TopupList.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    dpd.setAutoHighlight(true);
                    // The transition-overlap setters are called only on API 21 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dpd.setAllowEnterTransitionOverlap(true);
                        dpd.setAllowReturnTransitionOverlap(true);
                    }
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                }
            });

            // Sends the same validated request as fetchTopupList with the current member and
            // dates. Its response goes to a separate TopupSearchListener built with this activity,
            // and this handler itself does not dismiss the dialog.
            searchButton.setOnClickListener(v -> {
                if(validateDateRange(TopupList.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay,"validatebothFromToDate")) {

                try {
                    if (BasePage.isInternetAvailable(this)) {
                        TopupListRequest objTopupList = new TopupListRequest(TopupList.this, new TopupSearchListener(TopupList.this), selectedMemberCode, fromDate, toDate, "FIRMNAME", "MEMBERCODE", "ORDERDATE",
                                "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT");
                        objTopupList.callService("GetTopupList");
                    } else {
                        BasePage.showMessage(TopupList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

                }
                }
            });
            filterDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.showMessage(TopupList.this, "EXC: " + getString(R.string.error_occured) + "\n" + ex.getMessage(), R.drawable.error);
        }
    }

    /**
     * Receives both ends of the picked range. It overwrites the static date parts and the date
     * strings that the next search sends.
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
        // The display text joins the two ends with " - ", while fromDate and toDate are stored
        // separately for the request.
        String date = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;

        fromDateText.setText(date);

    }
}
