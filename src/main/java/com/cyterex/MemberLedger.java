/*
 * Shows one member's ledger for a chosen date range. A filter dialog, shown when the screen opens
 * and again from the floating button, collects the member through an autocomplete firm field and
 * the range through a two-ended date picker. Picking a range calls submitSearch, and the dialog's
 * submit button runs the same checks. When the session reports two wallets, a wallet choice dialog
 * is shown; otherwise wallet 1 loads directly. loadLedger sends the request, fills the
 * RecyclerView from LedgerRequest.ledgerList and dismisses the dialog on success.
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
import com.norvalia.callback.LedgerCallback;
import com.norvalia.model.MemberInfo;
import com.norvalia.model.LedgerEntry;
import com.norvalia.common.SessionStore;
import com.norvalia.request.LedgerRequest;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyterex.adapter.FirmSuggestionAdapter;
import com.cyterex.adapter.LedgerAdapter;
import com.cyterex.util.CrashHandler;
import com.cyterex.callback.HomeHost;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class MemberLedger extends BaseActivity implements HomeHost, DatePickerDialog.OnDateSetListener {
    TextView fromDateView;
    String fromDate;
    String toDate;
    /**
     * These are set from the picked suggestion together with selectedMemberId; only the id goes
     * into the ledger request.
     */
    String selectedMemberCode;
    String selectedMemberName;
    /**
     * This stays empty until a suggestion is picked, and any edit of the firm text empties it
     * again. loadLedger refuses to load without it.
     */
    String selectedMemberId="";
    Button submitButton;
    AutoCompleteTextView firmSearchView;
    RecyclerView ledgerRecycler;
    FloatingActionButton filterButton;
    Dialog filterDialog;
    Calendar calendar;

    /**
     * These are static, so they are shared across instances. onCreate resets them to today and
     * onDateSet overwrites them, with months stored 1 to 12. validateDateRange reads these fields,
     * while the request uses fromDate and toDate, which are built from the same values.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;
    private static int toYear;
    private static int toMonth;
    private static int toDay;

    /**
     * Replaced by the result of getMemberList each time the filter dialog is built. When that
     * result is null, the new firm field gets no adapter, so no member can be picked and
     * loadLedger refuses to run.
     */
    ArrayList<MemberInfo> firmList = null;
    FirmSuggestionAdapter firmAdapter;


    /**
     * wallet is passed to LedgerRequest as the wallet number. It is 1 whenever the member has a single
     * wallet.
     */
    private void loadLedger(MemberLedger ts, int wallet) {

        // The request needs both nonempty firm text and an id from a picked suggestion. Typing a
        // full firm name without picking it leaves the id empty and shows this error.
        if (firmSearchView.getText().toString().length() == 0 || selectedMemberId.isEmpty()) {
            firmSearchView.setError(getResources().getString(R.string.plsenterfirm));
            firmSearchView.requestFocus();
        } else {
            if (BasePage.isInternetAvailable(MemberLedger.this)) {


                // selectedMemberId and wallet fill the places that the discount ledger input
                // screen fills with an empty string and 0. The quoted names are field names handed
                // to LedgerRequest, and the request is sent as GetMemberLedger.
                new LedgerRequest(MemberLedger.this, fromDate, toDate,
                        new LedgerCallback() {
                            public void onLedgerLoaded(ArrayList<LedgerEntry> ledger) {
                                // status "0" means the request succeeded
                                if (SessionStore.getStatusCode().equals("0")) {
                                    requestType = 1;
                                    // The adapter is built on the static LedgerRequest.ledgerList.
                                    // The dialog is dismissed only on success, so a failed request
                                    // leaves the filter open for another try.
                                    LedgerAdapter ledgerAdapter = new LedgerAdapter(LedgerRequest.ledgerList, MemberLedger.this);
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MemberLedger.this);
                                    ledgerRecycler.setLayoutManager(mLayoutManager);
                                    ledgerRecycler.setItemAnimator(new DefaultItemAnimator());
                                    ledgerRecycler.setAdapter(ledgerAdapter);

                                    filterDialog.dismiss();
                                } else {
                                    BasePage.showMessage(MemberLedger.this, SessionStore.getStatusMessage(), R.drawable.error);

                                }
                                // requestType returns to 1 after every response, whether it
                                // succeeded or failed.
                                requestType = 1;
                            }
                        }
                        , selectedMemberId, wallet, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE")

                        .loadLedger("GetMemberLedger");


            } else {
                showMessage(MemberLedger.this, MemberLedger.this.getResources().getString(R.string.checkinternet), R.drawable.error);

            }
        }
    }

    /**
     * Each call builds a new dialog and rebinds fromDateView, submitButton and firmSearchView to
     * its views. Later date callbacks and loads therefore act on the most recent dialog, and
     * filterDialog points at that one too.
     */
    void showFilterDialog() {

        filterDialog = new Dialog(this, R.style.DialogSlideAnim);
        // Both branches set a fully transparent background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            filterDialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
        } else {
            Objects.requireNonNull(filterDialog.getWindow()).setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
        }
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the date-range input layout. Only the from-date view, the submit button and the
        // firm field are bound here.
        filterDialog.setContentView(R.layout.memberledger);
        filterDialog.setCancelable(true);

        fromDateView = (TextView) filterDialog.findViewById(R.id.setLedgerFromdate);
        submitButton = (Button) filterDialog.findViewById(R.id.btn);
        firmSearchView = (AutoCompleteTextView) filterDialog.findViewById(R.id.autoCompleteTextView1);
        InputFilter[] filterArray = new InputFilter[1];
        // AllCaps turns typed firm text into upper case as it is entered.
        filterArray[0] = new InputFilter.AllCaps();
        firmSearchView.setFilters(filterArray);
        // Any edit drops the picked id; a pick replaces the text before its click sets the id.
        onEdit(firmSearchView, () -> selectedMemberId = "");

        firmList = getMemberList(this, "");
        if (firmList != null) {

            firmAdapter = new FirmSuggestionAdapter(MemberLedger.this, R.layout.autocompletetextview_layout, firmList);
            // Suggestions appear only after three characters have been typed.
            firmSearchView.setThreshold(3);
            firmSearchView.setAdapter(firmAdapter);
        }

        firmSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getItem(position) indexes the adapter's current suggestions, so the member comes
                // from what the adapter holds at the moment of the click.
                if (firmAdapter.getCount() > 0) {
                    hideKeyboard(MemberLedger.this);

                    MemberInfo firm = firmAdapter.getItem(position);

                    selectedMemberCode = firm.getMemberCode();
                    selectedMemberName = firm.getMemberName();

                    selectedMemberId = firm.getMemberId();

                }

            }
        });


        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date from calendar, not on the stored range. Its
                // result arrives in onDateSet with both ends at once.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(MemberLedger.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setAutoHighlight(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    datePickerDialog.setAllowEnterTransitionOverlap(true);
                    datePickerDialog.setAllowReturnTransitionOverlap(true);
                }
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are the same checks and wallet branching as submitSearch.
                if (validateDateRange(MemberLedger.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
                    try {
                        // members with two wallets pick one before the ledger loads
                        if(SessionStore.getWalletCount()==2) {
                            CharSequence[] wallets = {"Regular Wallet", "DMR Wallet"};
                            // With two wallets, no request is sent from this click; what happens
                            // next is left to showWalletDialog.
                            showWalletDialog(MemberLedger.this, wallets);
                        }else{
                            requestType = 1;
                            loadLedger(MemberLedger.this, 1);
                        }
                    } catch (Exception ex) {
                        // On an exception, this only installs a new CrashHandler as the default
                        // handler; the exception is neither printed nor rethrown.
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(MemberLedger.this));
                    }
                }
            }
        });

        filterDialog.show();
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void onRetryRequested(int walletType) {
        try {
            // The wallet number sent is requestType, which loadLedger's callback sets to 1 after
            // each response.
            loadLedger(this, requestType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onDateSet(DatePickerDialog view, int fromyearstart, int fromMonth, int fromDayOfMonth, int toyearend, int toMonth, int toDayOfMonth) {
        fromDay = fromDayOfMonth;
        MemberLedger.fromMonth = fromMonth + 1;
        MemberLedger.fromYear = fromyearstart;
        toDay = toDayOfMonth;
        MemberLedger.toMonth = toMonth + 1;
        MemberLedger.toYear = toyearend;
        String fromtoDate = fromDay + "/" + MemberLedger.fromMonth + "/" + fromYear + "--" + toDay + "/" + MemberLedger.toMonth + "/" + toYear;
        fromDate = fromDay + "/" + MemberLedger.fromMonth + "/" + fromYear;
        toDate = toDay + "/" + MemberLedger.toMonth + "/" + toYear;
        fromDateView.setText(fromtoDate);
        // Choosing a range submits at once, without a press of the dialog's submit button.
        submitSearch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        setToolbarTitle(getResources().getString(R.string.lbl_memberledger));

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MemberLedger.this.getOnBackPressedDispatcher().onBackPressed();
            }
        });

        // requestType starts at 1 here and is set to 1 again before every direct load.
        requestType = 1 ;
        firmList = new ArrayList<MemberInfo>();
        // calendar must be set before showFilterDialog runs, because the date picker seeds itself
        // from it.
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;

        ledgerRecycler = findViewById(R.id.ledgerreport);
        filterButton = findViewById(R.id.fab_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        // The filter dialog opens right away, because the ledger list stays empty until a member
        // and range are chosen and the search succeeds.
        showFilterDialog();

    }
    /**
     * Gives the date picker's callback the same validation and wallet branching as the dialog's
     * submit button.
     */
    private void submitSearch() {
        {
            if (validateDateRange(MemberLedger.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
                try {
                    if(SessionStore.getWalletCount()==2) {
                        CharSequence[] wallets = {"Regular Wallet", "DMR Wallet"};
                        showWalletDialog(MemberLedger.this, wallets);
                    }else{
                        requestType = 1;
                        loadLedger(this, 1);
                    }
                } catch (Exception ex) {
                    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
                }
            }
        }
    }
}
