/*
 * Builds the Home tab: a balance line kept current from SessionStore, two three-column grids of
 * titled tiles, a news ticker and four links that start activities. onCreateView builds the tiles
 * from string and drawable resources and hands them to TopGridAdapter and HomeGridAdapter;
 * HomeGridAdapter also gets this fragment as its MessageHost. The balance is redrawn on each
 * onResume and whenever the balance broadcast arrives. The receiver registered in onCreateView is
 * removed in onDestroyView, so it lives only as long as the view.
 */
package com.cyterex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.common.SessionStore;
import com.norvalia.request.NewsRequest;
import com.cyterex.NewsTickerActivity;
import com.cyterex.NotificationList;
import com.cyterex.OSerRptInput;
import com.cyterex.i4tUpi.ScanQRBarcodeActivity;
import com.norvalia.model.GridItem;
import com.cyterex.R;
import com.cyterex.adapter.HomeGridAdapter;
import com.cyterex.adapter.TopGridAdapter;
import com.cyterex.listener.MessageHost;

import java.util.ArrayList;

/**
 * HomePage's Home tab: the wallet balance, the top grid (money transfer and services, routed by
 * TopGridAdapter) and the home grid (recharge, bills and member tools, routed by HomeGridAdapter).
 * The adapters route on the shown title, so every tile takes its title from the same string
 * resource its adapter compares with.
 */
public class HomeFragment extends Fragment implements MessageHost {

    /**
     * Assigned in onCreateView; showBalance depends on it, so balance updates work only while a
     * view exists.
     */
    TextView balanceText;
    RecyclerView topGrid, homeGrid;

    /** Shows the session's balance again when a "home_bal_update" broadcast says it changed. */
    private final BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are not read; the figure always comes from SessionStore.
            showBalance();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.homefragment, container, false);
        balanceText = (TextView) rootView.findViewById(R.id.home_balance);
        topGrid = (RecyclerView) rootView.findViewById(R.id.top_grid);
        homeGrid = (RecyclerView) rootView.findViewById(R.id.home_grid);

        ArrayList<GridItem> topItems = new ArrayList<>();
        // The aeps title appears both here and in the home grid, so both grids offer an AEPS tile.
        topItems.add(item(R.string.i4tDMR, R.drawable.ic_wallet));
        topItems.add(item(R.string.i4tPayout, R.drawable.ic_wallet));
        topItems.add(item(R.string.mergePayout, R.drawable.ic_wallet));
        topItems.add(item(R.string.i4tUpi, R.drawable.ic_upi));
        topItems.add(item(R.string.live_service, R.drawable.icon));
        topItems.add(item(R.string.aeps, R.drawable.icon));
        topItems.add(item(R.string.topuprequest, R.drawable.ic_topuprev));
        topItems.add(item(R.string.ps_ind, R.drawable.icon));
        topItems.add(item(R.string.lbl_memberlst, R.drawable.ic_team));

        ArrayList<GridItem> homeItems = new ArrayList<>();
        // The first ten tiles follow the category positions RechargeFragment maps to service types
        // (prepaid 0 through credit card 9, with loan at 8), so reordering them would shift that
        // mapping.
        homeItems.add(item(R.string.lbl_prepaid, R.drawable.ic_rechargereport));
        homeItems.add(item(R.string.lbl_dth, R.drawable.ic_rechargereport));
        homeItems.add(item(R.string.electricity, R.drawable.ic_rechargereport));
        homeItems.add(item(R.string.landline, R.drawable.ic_rechargereport));
        homeItems.add(item(R.string.gas, R.drawable.ic_rechargereport));
        homeItems.add(item(R.string.water, R.drawable.ic_rechargereport));
        homeItems.add(item(R.string.insurance, R.drawable.ic_rechargereport));
        homeItems.add(item(R.string.emi, R.drawable.ic_rechargereport));
        homeItems.add(item(R.string.loan, R.drawable.ic_rechargereport));
        homeItems.add(item(R.string.creditcard, R.drawable.ic_rechargereport));
        homeItems.add(item(R.string.fasttag, R.drawable.ic_rechargereport));
        // These live bill tiles use a separate set of titles from the plain bill tiles above, so
        // each adapter comparison must tell the two sets apart.
        homeItems.add(item(R.string.live_electricity, R.drawable.icon));
        homeItems.add(item(R.string.live_landline, R.drawable.icon));
        homeItems.add(item(R.string.live_gas_bill, R.drawable.icon));
        homeItems.add(item(R.string.live_insurance, R.drawable.icon));
        homeItems.add(item(R.string.live_water, R.drawable.icon));
        homeItems.add(item(R.string.live_loan, R.drawable.icon));
        homeItems.add(item(R.string.live_fastag, R.drawable.icon));
        homeItems.add(item(R.string.dth_activation, R.drawable.icon));
        homeItems.add(item(R.string.wallet_transfer, R.drawable.ic_wallet));
        homeItems.add(item(R.string.aeps, R.drawable.icon));
        homeItems.add(item(R.string.ecommerce, R.drawable.ic_ecommerce));
        homeItems.add(item(R.string.txt_Registration, R.drawable.ic_team));
        homeItems.add(item(R.string.txt_topup, R.drawable.ic_wallet));
        homeItems.add(item(R.string.txt_voucher, R.drawable.ic_ledger));
        homeItems.add(item(R.string.txt_vouchersummary, R.drawable.ic_ledger));
        homeItems.add(item(R.string.txt_mdebit, R.drawable.ic_wallet));
        homeItems.add(item(R.string.topuprequestlist, R.drawable.ic_topuprev));
        homeItems.add(item(R.string.trnstatus, R.drawable.ic_transctionstatus));
        homeItems.add(item(R.string.redeem, R.drawable.ic_discount_matrix));

        // Three columns in both grids, so the nine top tiles fill three rows and the thirty home
        // tiles fill ten.
        topGrid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        topGrid.setAdapter(new TopGridAdapter(getActivity(), topItems));
        homeGrid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Passing this fragment as the MessageHost is what lets HomeGridAdapter show its dialogs
        // through showMessage.
        homeGrid.setAdapter(new HomeGridAdapter(this, getActivity(), homeItems));
        // Paired with the unregister in onDestroyView; onCreateView runs again for each new view,
        // so each registration is undone before the next one.
        BasePage.registerReceiver(getActivity(), balanceReceiver, BasePage.BALANCE_ACTION);

        // The news ticker (its tap lists the news) and the screens no grid tile opens.
        TextView newsText = (TextView) rootView.findViewById(R.id.home_news);
        // Requests the news under the name GetNewsList and puts the returned text straight into
        // the ticker view.
        new NewsRequest(getActivity(), newsText::setText).loadNews("GetNewsList");
        open(newsText, NewsTickerActivity.class);
        open(rootView.findViewById(R.id.home_notifications), NotificationList.class);
        open(rootView.findViewById(R.id.home_utility_report), OSerRptInput.class);
        open(rootView.findViewById(R.id.home_scan_pay), ScanQRBarcodeActivity.class);
        return rootView;
    }

    /**
     * The intent is built when the tap happens, so the activity is looked up at that moment rather
     * than at setup.
     */
    private void open(View link, Class<?> screen) {
        link.setOnClickListener(v -> startActivity(new Intent(getActivity(), screen)));
    }

    /**
     * The title is turned into text here because the adapters route by comparing the shown title
     * strings.
     */
    private GridItem item(int titleRes, int iconRes) {
        return new GridItem(getString(titleRes), iconRes);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on every return to the tab, which picks up balance changes made elsewhere even
        // when no broadcast arrived.
        showBalance();
    }

    @Override
    public void onDestroyView() {
        // Without this the receiver would keep calling showBalance after the view it writes to is
        // gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(balanceReceiver);
        super.onDestroyView();
    }

    private void showBalance() {
        // Formats as the rupees string, a space, then the stored balance; a balance of "1200.50"
        // shows as that string followed by " 1200.50".
        balanceText.setText(getString(R.string.rupees) + " " + SessionStore.getBalance());
    }

    /**
     * HomeGridAdapter hands the live bill tiles' titles here.
     */
    @Override
    public void showMessage(String message) {
        // A plain dialog titled with the app name and one OK button that only closes it.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok_button, null)
                .show();
    }
}
