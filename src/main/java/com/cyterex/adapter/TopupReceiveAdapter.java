/*
 * Binds received top-up ReportItems to RecyclerView rows. The holder looks up each inflated row's
 * seven text views once. onBindViewHolder then fills them from the item at that position and puts
 * the rupees string before the order and top-up amounts.
 */
package com.cyterex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.model.ReportItem;
import com.cyterex.R;

import java.util.ArrayList;

/**
 * Rows of the top-up receive list: order date and amount, payment mode, the date and amount of
 * the top-up, who made it, and its status.
 */
public class TopupReceiveAdapter extends RecyclerView.Adapter<TopupReceiveAdapter.TopupViewHolder> {
    private Context context;
    /**
     * The caller's list is used as it is, and the rows follow its current size and order.
     */
    private ArrayList<ReportItem> items;
    private int layoutRes;

    public TopupReceiveAdapter(Context context, ArrayList<ReportItem> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    /**
     * Nested in this adapter, so it does not clash with TopupListAdapter's holder of the same
     * name. In place of firm and code it holds who made the top-up and its status.
     */
    static class TopupViewHolder extends RecyclerView.ViewHolder {
        TextView orderDateView, orderAmountView, paymentModeView, topupDateView, topupAmountView, topupByView, statusView;

        TopupViewHolder(View v) {
            super(v);
            orderDateView = (TextView) v.findViewById(R.id.tv_order_date);
            orderAmountView = (TextView) v.findViewById(R.id.tv_order_amount);
            paymentModeView = (TextView) v.findViewById(R.id.tv_payment_mode);
            topupDateView = (TextView) v.findViewById(R.id.tv_topup_date);
            topupAmountView = (TextView) v.findViewById(R.id.tv_topup_amount);
            topupByView = (TextView) v.findViewById(R.id.tv_topup_by);
            statusView = (TextView) v.findViewById(R.id.tv_status);
        }
    }

    @Override
    public TopupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated from the layout chosen by the caller, which must contain all seven ids that the
        // holder looks up.
        View v = LayoutInflater.from(context).inflate(layoutRes, viewGroup, false);
        return new TopupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TopupViewHolder holder, int position) {
        ReportItem item = items.get(position);
        // Fetched once per bind and used for both amounts, so a top-up of 200 reads "<rupees>200".
        String rupees = context.getResources().getString(R.string.rupees);
        holder.orderDateView.setText(item.getOrderDate());
        holder.orderAmountView.setText(rupees + item.getOrderAmt());
        holder.paymentModeView.setText(item.getPaymentMode());
        holder.topupDateView.setText(item.getTopupDate());
        holder.topupAmountView.setText(rupees + item.getTopupAmt());
        holder.topupByView.setText(item.getTopupBy());
        // The status is shown exactly as getStatus returns it.
        holder.statusView.setText(item.getStatus());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
