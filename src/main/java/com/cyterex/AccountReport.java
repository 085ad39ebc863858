/*
 * Picks a report from the intent's title and loads it. A title matching none of TITLES leaves
 * report null, which means the ledger. The date range is kept in range, starting at today, and
 * changed by the picker. submit checks the range, asks for a wallet when needed, and calls
 * loadReport. loadReport sends one request and turns its reply into a list. It fills RowAdapter
 * with cells built from the REPORTS keys, or LedgerAdapter for the ledger. show() then sets the
 * list and closes the filter dialog.
 */
package com.cyterex;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.cyterex.adapter.LedgerAdapter;
import com.cyterex.callback.HomeHost;
import com.cyterex.util.CrashHandler;
import com.norvalia.common.SessionStore;
import com.norvalia.request.LedgerRequest;
import com.norvalia.request.SoapCall;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The account's own reports that the report menu lists, named by the intent's "title": My Ledger
 * (GetMemberLedger through LedgerRequest, for a wallet), Earning Report, UPI Transfer Report and
 * Product Order Status for a date range from the filter dialog, and the Discount Matrix, which has
 * no range. One request each; the reply's rows are listed, or its message ("No Record Found") shown.
 */
public class AccountReport extends BaseActivity implements HomeHost, DatePickerDialog.OnDateSetListener {

    /** Per report (TITLES[i] names REPORTS[i]): operation, REQTYPE, then the row keys shown; a TOTAL in the reply is a last row. */
    static final int[] TITLES = {R.string.earning_report, R.string.i4tUpi_report, R.string.prod_ord_status, R.string.discount_matrix};
    /**
     * Each row starts with two entries that are not columns: the operation name and the REQTYPE.
     * loadReport skips them, so a row with n entries gives n - 2 cells.
     */
    static final String[][] REPORTS = {
            {"GetEarningReport", "ER", "TRNDATE", "PARTICULARS", "AMOUNT"},
            {"GetUPITransferReport", "UPIR", "TRNDATE", "TRNNO", "UPIID", "UPINAME", "AMOUNT", "STATUSTEXT"},
            {"GetProductOrderStatus", "POS", "ORDERDATE", "ORDERNO", "PRODUCT", "AMOUNT", "STATUS"},
            {"GetDiscountMatrix", "DM", "SERVICENAME", "DISCPER"}};

    /** null for My Ledger. */
    String[] report;
    /**
     * False only for the Discount Matrix. It decides whether the filter dialog opens and whether
     * FDATE and TDATE are sent.
     */
    boolean dated;
    RecyclerView reportList;
    /**
     * Null until the dialog is first shown, so it stays null for the Discount Matrix.
     */
    Dialog filterDialog;
    TextView fromDateView;
    /**
     * Read once in onCreate, so the picker always opens on the day the screen was created.
     */
    Calendar calendar;
    /** From year, month (1 to 12), day, then to year, month, day. */
    int[] range;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);
        // Only installs a CrashHandler when the current default handler is not already one, so an
        // existing one is not replaced.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        String title = getIntent().getStringExtra("title");
        setToolbarTitle(title);
        backButton.setOnClickListener(view -> getOnBackPressedDispatcher().onBackPressed());
        // There is no break, and a title matching no entry leaves report null. So any unknown
        // title opens My Ledger.
        for (int i = 0; i < TITLES.length; i++) {
            if (getString(TITLES[i]).equals(title)) {
                report = REPORTS[i];
            }
        }
        dated = report == null || !report[0].equals("GetDiscountMatrix");

        reportList = findViewById(R.id.ledgerreport);
        reportList.setLayoutManager(new LinearLayoutManager(this));
        calendar = Calendar.getInstance();
        // Today to today until a range is picked.
        int y = calendar.get(Calendar.YEAR), m = calendar.get(Calendar.MONTH) + 1, d = calendar.get(Calendar.DAY_OF_MONTH);
        // A submit before any pick asks for today to today.
        range = new int[]{y, m, d, y, m, d};
        View filterButton = findViewById(R.id.fab_filter);
        filterButton.setOnClickListener(v -> showFilterDialog());
        // Dated reports wait for a range. The Discount Matrix has none, so it loads at once with
        // wallet 1 and its filter button is hidden.
        if (dated) {
            showFilterDialog();
        } else {
            filterButton.setVisibility(View.GONE);
            loadReport(1);
        }
    }

    /** The filter dialog: the date range picker and the submit button (the firm box is not used here). */
    void showFilterDialog() {
        // A new dialog is built on each call, and the field then points at the newest one.
        filterDialog = new Dialog(this, R.style.DialogSlideAnim);
        filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.memberledger);
        filterDialog.setCancelable(true);
        // The firm box and the to-date view are hidden. The from-date view shows the whole range
        // once it is picked.
        filterDialog.findViewById(R.id.autoCompleteTextView1).setVisibility(View.GONE);
        filterDialog.findViewById(R.id.setLedgerTodate).setVisibility(View.GONE);
        fromDateView = filterDialog.findViewById(R.id.setLedgerFromdate);
        fromDateView.setOnClickListener(v -> {
            // The picker takes 0-based months, like Calendar.MONTH, so the calendar's values are
            // passed unchanged.
            DatePickerDialog dpd = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dpd.setAutoHighlight(true);
            dpd.show(getFragmentManager(), "Datepickerdialog");
        });
        filterDialog.findViewById(R.id.btn).setOnClickListener(v -> submit());
        filterDialog.show();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        // The picker's months are 0-based, so 1 is added to store 1 to 12. For example, 0 is
        // stored as 1.
        range = new int[]{yearStart, monthStart + 1, dayStart, yearEnd, monthEnd + 1, dayEnd};
        fromDateView.setText(date(0) + "--" + date(3));
        // Picking a range submits it, as on the other report screens.
        submit();
    }

    /** The range's from (0) or to (3) date as d/M/yyyy. */
    private String date(int at) {
        // Indexes at+2, at+1 and at give day, month and year. There is no zero padding, so month 3
        // prints as "3".
        return range[at + 2] + "/" + range[at + 1] + "/" + range[at];
    }

    /** Checks the range; My Ledger asks for the wallet when the member has two. */
    private void submit() {
        // validateDateRange receives month, year and day of each end, in that order. When it
        // returns false, nothing loads.
        if (validateDateRange(this, range[1], range[0], range[2], range[4], range[3], range[5], "validatebothFromToDate")) {
            // Only My Ledger offers the wallet choice. A pick calls onRetryRequested with 1 or 2,
            // which reloads for that wallet. The other reports pass 1, and only the ledger request
            // uses the wallet.
            if (report == null && SessionStore.getWalletCount() == 2) {
                showWalletDialog(this, new CharSequence[]{"Regular Wallet", "DMR Wallet"});
            } else {
                loadReport(1);
            }
        }
    }

    @Override
    public void onRetryRequested(int walletType) {
        loadReport(walletType);
    }

    /**
     * Cancelling the wallet choice loads nothing, and the filter dialog stays open.
     */
    @Override
    public void onDialogDismissed() {
    }

    private void loadReport(int wallet) {
        if (!isInternetAvailable(this)) {
            showMessage(this, getString(R.string.checkinternet), R.drawable.error);
        } else if (report == null) {
            // The ledger callback reads success from SessionStore's status code, not from its
            // argument. On "0" it lists the rows LedgerRequest keeps in its static ledgerList.
            new LedgerRequest(this, date(0), date(3), ledger -> {
                if (SessionStore.getStatusCode().equals("0")) {
                    show(new LedgerAdapter(LedgerRequest.ledgerList, this));
                } else {
                    showMessage(this, SessionStore.getStatusMessage(), R.drawable.error);
                }
            }, "", wallet, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE").loadLedger("GetMemberLedger");
        } else {
            // Dated reports add the range as FDATE and TDATE in d/M/yyyy. The Discount Matrix
            // sends its REQTYPE alone.
            String mrreq = dated ? SoapCall.mrreq(report[1], "FDATE", date(0), "TDATE", date(3)) : SoapCall.mrreq(report[1]);
            SoapCall.post(this, report[0], mrreq, "393", true, (mrResponse, rows) -> {
                // On failure show() is not reached, so the filter dialog stays open for another
                // try.
                if (!SessionStore.getStatusCode().equals("0")) {
                    showMessage(this, SessionStore.getStatusMessage(), R.drawable.error);
                    return;
                }
                ArrayList<String[]> cells = new ArrayList<>();
                for (JSONObject row : rows) {
                    // Cells come from the keys after the first two entries. For example, the
                    // Earning Report's five entries give three cells: TRNDATE, PARTICULARS and
                    // AMOUNT at texts[0] to texts[2].
                    String[] texts = new String[report.length - 2];
                    for (int i = 2; i < report.length; i++) {
                        String value = row.getString(report[i]);
                        // AMOUNT gets the rupee string in front, DISCPER gets "%" after it, and
                        // other values are shown as they came.
                        texts[i - 2] = report[i].equals("AMOUNT") ? getString(R.string.rupees) + value
                                : report[i].equals("DISCPER") ? value + "%" : value;
                    }
                    cells.add(texts);
                }
                // The total becomes a two-cell last row. With status "0", no rows and no TOTAL,
                // the list is simply empty.
                if (mrResponse.has("TOTAL")) {
                    cells.add(new String[]{"Total", getString(R.string.rupees) + mrResponse.getString("TOTAL")});
                }
                show(new RowAdapter(cells));
            });
        }
    }

    private void show(RecyclerView.Adapter<?> adapter) {
        reportList.setAdapter(adapter);
        // The check is needed because the Discount Matrix never creates the dialog.
        if (filterDialog != null) {
            filterDialog.dismiss();
        }
    }

    /** A row's texts, one under another. */
    static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final ArrayList<String[]> rows;

        RowAdapter(ArrayList<String[]> rows) {
            this.rows = rows;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(24, 24, 24, 24);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            // A recycled row still holds its old cells, and rows differ in size (the total row has
            // two). Clearing first keeps texts from stacking up.
            row.removeAllViews();
            for (String text : rows.get(position)) {
                TextView view = new TextView(row.getContext());
                view.setText(text);
                row.addView(view);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
