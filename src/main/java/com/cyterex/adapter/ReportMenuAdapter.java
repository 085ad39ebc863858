/*
 * Builds the report menu rows and opens the chosen report screen. onBindViewHolder shows the
 * title, resolves the icon name to a drawable at run time and sets a click listener on the whole
 * row. The listener matches the title against string resources in a fixed order and starts the
 * first screen that matches. It slides that screen in only when the context is an Activity.
 */
package com.cyterex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyterex.AccountReport;
import com.cyterex.LowBalanceMemList;
import com.cyterex.MemberDiscLedgerReportInput;
import com.cyterex.MemberLedger;
import com.cyterex.R;
import com.cyterex.RechargeReport;
import com.cyterex.TopupList;
import com.cyterex.TopupReceiveList;
import com.cyterex.TransactionReportInput;
import com.cyterex.TransactionStatus;
import com.cyterex.model.ReportMenuItem;

import java.util.ArrayList;

/**
 * List of the report menu. Each row shows the item's icon, found by its drawable name, and its
 * title. A click is routed by comparing the title with string resources, as the home grids do;
 * a title with no report screen does nothing.
 */
public class ReportMenuAdapter extends RecyclerView.Adapter<ReportMenuAdapter.MenuViewHolder> {
    /**
     * The menu entries in display order, used as given and not copied.
     */
    private ArrayList<ReportMenuItem> items;
    private Context context;

    public ReportMenuAdapter(Context context, ArrayList<ReportMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        /**
         * Holds the whole row, so a tap anywhere on it opens the report.
         */
        View rowView;

        MenuViewHolder(View v) {
            super(v);
            iconView = (ImageView) v.findViewById(R.id.img_menu_icon);
            titleView = (TextView) v.findViewById(R.id.tv_menu_title);
            rowView = v;
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.report_menu_row, viewGroup, false);
        return new MenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, int position) {
        final ReportMenuItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // getIdentifier looks up a drawable by name in this app's package and returns 0 when no
        // drawable has that name.
        int icon = context.getResources().getIdentifier(item.getIconName(), "drawable", context.getPackageName());
        // With 0 the image view is left as it was.
        if (icon != 0) {
            holder.iconView.setImageResource(icon);
        }
        // The listener is set again on each bind, so a recycled row routes by the item it now
        // shows; the item is final so the listener can capture it.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;
                // Titles are matched exactly against the current locale's strings, so menu titles
                // must come from these same resources to open anything.
                String strtitle = item.getTitle();

                // Branches are tried from top to bottom, and the first match wins.
                if (strtitle.equals(context.getResources().getString(R.string.trnreport))) {
                    i = new Intent(context, TransactionReportInput.class);
                }
                else if (strtitle.equals(context.getResources().getString(R.string.transactionstatus))) {
                    i = new Intent(context, TransactionStatus.class);
                }
                else if (strtitle.equals(context.getResources().getString(R.string.ministatement))) {
                    i = new Intent(context, RechargeReport.class);
                }
                else if (strtitle.equals(context.getResources().getString(R.string.topuprcv))) {
                    i = new Intent(context, TopupReceiveList.class);
                }
                else if (strtitle.equals(context.getResources().getString(R.string.topuplist))
                        || strtitle.equals(context.getResources().getString(R.string.moutstanding))) {
                    // The top-up list screen also shows the members' outstanding amount.
                    i = new Intent(context, TopupList.class);
                }
                else if (strtitle.equals(context.getResources().getString(R.string.lbl_memberledger))) {
                    i = new Intent(context, MemberLedger.class);
                }
                else if (strtitle.equals(context.getResources().getString(R.string.lbl_memberdiscledger))) {
                    i = new Intent(context, MemberDiscLedgerReportInput.class);
                }
                else if (strtitle.equals(context.getResources().getString(R.string.lbl_memberlst))) {
                    i = new Intent(context, LowBalanceMemList.class);
                }
                else if (strtitle.equals(context.getResources().getString(R.string.lbl_myledger))
                        || strtitle.equals(context.getResources().getString(R.string.earning_report))
                        || strtitle.equals(context.getResources().getString(R.string.i4tUpi_report))
                        || strtitle.equals(context.getResources().getString(R.string.discount_matrix))
                        || strtitle.equals(context.getResources().getString(R.string.prod_ord_status))) {
                    // The account's own reports share one screen, which the title tells which to show.
                    i = new Intent(context, AccountReport.class).putExtra("title", strtitle);
                }
                else
                    return;

                // Reached only after a branch has set the intent, because an unknown title returns
                // before this point.
                context.startActivity(i);
                // overridePendingTransition exists only on Activity, so with any other context the
                // screen opens without the slide.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
