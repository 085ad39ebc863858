/*
 * Binds a list of ReportItem rows to the voucher report's RecyclerView. onCreateViewHolder
 * inflates voucher_report_row with the activity's layout inflater. The holder looks up the seven
 * text views once per row. onBindViewHolder then copies the item at the given position into them.
 * The adapter keeps the caller's list object, so the row count follows whatever that list holds
 * when the RecyclerView asks.
 */
package com.cyterex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.model.ReportItem;
import com.cyterex.R;

import java.util.ArrayList;

/**
 * Rows of the voucher report: voucher number and date, firm and member code, reference number,
 * amount and remarks.
 */
public class VoucherReportAdapter extends RecyclerView.Adapter<VoucherReportAdapter.VoucherViewHolder> {
    /**
     * The caller's own list, used for both binding and counting; it is not copied.
     */
    private ArrayList<ReportItem> items;
    private Context context;
    /**
     * Used only for its layout inflater; string resources come through context instead.
     */
    private Activity activity;

    public VoucherReportAdapter(ArrayList<ReportItem> items, Context context, Activity activity) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    static class VoucherViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per inflated row, so rebinding a recycled row does not search the view tree
         * again.
         */
        TextView voucherNoView, dateView, firmView, codeView, refNoView, amountView, remarksView;

        VoucherViewHolder(View v) {
            super(v);
            voucherNoView = (TextView) v.findViewById(R.id.tv_voucher_no);
            dateView = (TextView) v.findViewById(R.id.tv_voucher_date);
            firmView = (TextView) v.findViewById(R.id.tv_firm_name);
            codeView = (TextView) v.findViewById(R.id.tv_member_code);
            refNoView = (TextView) v.findViewById(R.id.tv_ref_no);
            amountView = (TextView) v.findViewById(R.id.tv_amount);
            remarksView = (TextView) v.findViewById(R.id.tv_remarks);
        }
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while passing
        // the parent still lets the row's layout params apply.
        View v = activity.getLayoutInflater().inflate(R.layout.voucher_report_row, viewGroup, false);
        return new VoucherViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VoucherViewHolder holder, int position) {
        ReportItem item = items.get(position);
        holder.voucherNoView.setText(item.getVoucherNo());
        holder.dateView.setText(item.getVoucherDate());
        holder.firmView.setText(item.getFirmName());
        holder.codeView.setText(item.getMemberCode());
        holder.refNoView.setText(item.getRefNo());
        // The rupees string is joined to the amount with no separator, so an amount of "250" shows
        // as that string followed directly by 250.
        holder.amountView.setText(context.getResources().getString(R.string.rupees) + item.getAmount());
        holder.remarksView.setText(item.getRemarks());
    }

    @Override
    public int getItemCount() {
        // The size is read on each call, so adding to the shared list shows up after the adapter
        // is notified.
        return items.size();
    }
}
