/*
 * Builds the reports menu as a vertical list. onCreateView inflates the layout and creates a fresh
 * item list. When both session strings are non-empty it copies the member level and level count
 * from SessionStore into the static AppConfig fields, then calls populateMenu. populateMenu reads
 * those fields to pick one of two fixed item sequences and hands the finished list to a
 * ReportMenuAdapter on the RecyclerView. populateMenu relies on menuList and menuItems having been
 * set by onCreateView first.
 */
package com.cyterex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConfig;
import com.norvalia.common.SessionStore;
import com.crashlytics.android.Crashlytics;
import com.cyterex.R;
import com.cyterex.adapter.ReportMenuAdapter;
import com.cyterex.model.ReportMenuItem;

import java.util.ArrayList;

/**
 * Lists the report screens open to the user; the set and order depend on AppConfig.memberLevel compared
 * with AppConfig.levelCount.
 */
public class ReportMenuFragment extends Fragment {
    /**
     * Recycler that shows the menu; found in onCreateView and must be set before populateMenu
     * runs.
     */
    RecyclerView menuList;

    /**
     * Backing list for the adapter; onCreateView replaces it with a new empty list each time, so
     * rebuilding the view does not append a second copy of the entries.
     */
    ArrayList<ReportMenuItem> menuItems;

    /**
     * Resolves every label through the host activity, so it must run while the fragment is
     * attached. Each branch adds all but its final item itself; the shared add after the if/else
     * appends whichever item was built last.
     */
    void populateMenu() {
        String ledger = getActivity().getResources().getString(R.string.lbl_myledger);
        String memledger = getActivity().getResources().getString(R.string.lbl_memberledger);
        String topuprcv = getActivity().getResources().getString(R.string.topuprcv);
        String topuplist = getActivity().getResources().getString(R.string.topuplist);
        String memberlst = getActivity().getResources().getString(R.string.lbl_memberlst);
        String trnreport = getActivity().getResources().getString(R.string.trnreport);
        String ministatement = getActivity().getResources().getString(R.string.ministatement);
        String moutstanding = getActivity().getResources().getString(R.string.moutstanding);
        String discount_mtx = getActivity().getResources().getString(R.string.discount_matrix);
        String prod_ord_status = getActivity().getResources().getString(R.string.prod_ord_status);
        String memdiscledger = getActivity().getResources().getString(R.string.lbl_memberdiscledger);
        String transactionstatus = getActivity().getResources().getString(R.string.transactionstatus);
        String i4tUpiTranrep = getActivity().getResources().getString(R.string.i4tUpi_report);
        String earningReport = getActivity().getResources().getString(R.string.earning_report);
        ReportMenuItem item;

        // AppConfig.memberLevel and levelCount are static and only refreshed in onCreateView when both
        // session values are present, so they may carry over from earlier.
        if (AppConfig.memberLevel >= AppConfig.levelCount) {

            // Reached when memberLevel is at least levelCount, e.g. level 3 with count 3 or level
            // 4 with count 3; this sequence ends up with nine entries, the last being
            // i4tUpiTranrep.
            item = new ReportMenuItem(0, "");
            item.setTitle(earningReport);
            item.setIconName("ic_wallet");
            menuItems.add(item);

            item = new ReportMenuItem(0, "");
            item.setTitle(trnreport);
            item.setIconName("ic_rechargereport");
            menuItems.add(item);

            item = new ReportMenuItem(0, "");
            item.setTitle(ministatement);
            item.setIconName("ic_lastrecharge");
            menuItems.add(item);

            item = new ReportMenuItem(0, "");
            item.setTitle(topuprcv);
            item.setIconName("ic_topuprev");
            menuItems.add(item);

            item = new ReportMenuItem(0, "");
            item.setTitle(ledger);
            item.setIconName("ic_ledger");
            menuItems.add(item);

            item = new ReportMenuItem(0, "");
            item.setTitle(memdiscledger);
            item.setIconName("ic_team");
            menuItems.add(item);

            item = new ReportMenuItem(0, "");
            item.setTitle(prod_ord_status);
            item.setIconName("ic_ecommerce");
            menuItems.add(item);

            item = new ReportMenuItem(0, "");
            item.setTitle(discount_mtx);
            item.setIconName("ic_discount_matrix");
            menuItems.add(item);

            // Last entry of this branch; it is not added here but by the add that follows the
            // if/else.
            item = new ReportMenuItem(0, "");
            item.setTitle(i4tUpiTranrep);
            item.setIconName("ic_upi");

        } else {

            // Reached when memberLevel is below levelCount, e.g. level 1 with count 3. This
            // sequence ends up with ten entries, including transactionstatus, memledger,
            // memberlst, moutstanding and topuplist, which the other sequence lacks. It drops
            // ministatement, prod_ord_status, discount_mtx and i4tUpiTranrep.
            item = new ReportMenuItem(0, "");
            item.setTitle(earningReport);
            item.setIconName("ic_wallet");
            menuItems.add(item);

            item = new ReportMenuItem(0, "");
            item.setTitle(transactionstatus);
            item.setIconName("ic_transctionstatus");
            menuItems.add(item);

            item = new ReportMenuItem(0, "");
            item.setTitle(trnreport);
            item.setIconName("ic_rechargereport");
            menuItems.add(item);

            item = new ReportMenuItem(0, "");
            item.setTitle(ledger);
            item.setIconName("ic_ledger");
            menuItems.add(item);

            // Unlike every other entry in either sequence, this one passes its label as the second
            // constructor argument as well as through setTitle.
            item = new ReportMenuItem(0, topuprcv);
            item.setTitle(topuprcv);
            item.setIconName("ic_topuprev");
            menuItems.add(item);

            item = new ReportMenuItem(0, "");
            item.setTitle(memledger);
            item.setIconName("ic_ledger");
            menuItems.add(item);

            item = new ReportMenuItem(0, "");
            item.setTitle(memdiscledger);
            item.setIconName("ic_team");
            menuItems.add(item);

            item = new ReportMenuItem(0, "");
            item.setTitle(memberlst);
            item.setIconName("ic_team");
            menuItems.add(item);

            item = new ReportMenuItem(0, "");
            item.setTitle(moutstanding);
            item.setIconName("ic_list_outstanding");
            menuItems.add(item);

            // Last entry of this branch, appended by the shared add below.
            item = new ReportMenuItem(0, "");
            item.setTitle(topuplist);
            item.setIconName("ic_wallet");
        }
        // Appends the item still held in item by whichever branch ran: i4tUpiTranrep in the first,
        // topuplist in the second.
        menuItems.add(item);

        // Built only after every entry has been added, so the adapter starts with the complete
        // list.
        ReportMenuAdapter menuAdapter = new ReportMenuAdapter(getContext(), menuItems);

        // A linear manager lays the entries out as a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        menuList.setLayoutManager(mLayoutManager);
        menuList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        menuList.setAdapter(menuAdapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager attaches the returned view
        // itself.
        final View rootView = inflater.inflate(R.layout.fragment_report, container, false);

        menuList = (RecyclerView) rootView.findViewById(R.id.report_recycler_view);
        menuItems = new ArrayList<>();
        try {
            // The || sits inside the negation, so a single empty string is enough to skip both
            // assignments and leave the earlier static values in place.
            if (!(SessionStore.getMemberLevel().equalsIgnoreCase("") || (SessionStore.getLevelCount().equalsIgnoreCase("")))) {
                // Assigned before levelCount is parsed, so a bad LEVELCOUNT string leaves
                // memberLevel new and levelCount old.
                AppConfig.memberLevel = Integer.parseInt(SessionStore.getMemberLevel());
                AppConfig.levelCount = Integer.parseInt(SessionStore.getLevelCount());
            }
        } catch (NumberFormatException e) {
            // A parse failure is printed and reported to Crashlytics. The menu is still built
            // below from whatever values the static fields hold at that point.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        populateMenu();

        return rootView;
    }

}
