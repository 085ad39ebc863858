/*
 * Binds top-up ReportItems to RecyclerView cards. The holder finds the seven text views once, when
 * a card is inflated from the layout passed in. onBindViewHolder refills them for each position
 * and puts the rupees string in front of both amounts.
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
 * Rows of the top-up list: firm and member code, order date and amount, payment mode, and the
 * date and amount of the top-up.
 */
public class TopupListAdapter extends RecyclerView.Adapter<TopupListAdapter.TopupViewHolder> {
    private Context context;
    /**
     * Kept as given, not copied. TopupSearchListener passes the shared
     * TopupListRequest.topupItems, and getItemCount reads that list's size on each call.
     */
    private ArrayList<ReportItem> items;
    private int layoutRes;

    public TopupListAdapter(Context context, ArrayList<ReportItem> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    /**
     * Static, so it keeps no reference to the adapter; its view lookups run once per inflated
     * card, not on every bind.
     */
    static class TopupViewHolder extends RecyclerView.ViewHolder {
        TextView firmView, codeView, orderDateView, orderAmountView, paymentModeView, topupDateView, topupAmountView;

        TopupViewHolder(View v) {
            super(v);
            firmView = (TextView) v.findViewById(R.id.tv_firm_name);
            codeView = (TextView) v.findViewById(R.id.tv_member_code);
            orderDateView = (TextView) v.findViewById(R.id.tv_order_date);
            orderAmountView = (TextView) v.findViewById(R.id.tv_order_amount);
            paymentModeView = (TextView) v.findViewById(R.id.tv_payment_mode);
            topupDateView = (TextView) v.findViewById(R.id.tv_topup_date);
            topupAmountView = (TextView) v.findViewById(R.id.tv_topup_amount);
        }
    }

    @Override
    public TopupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card itself.
        View v = LayoutInflater.from(context).inflate(layoutRes, viewGroup, false);
        return new TopupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TopupViewHolder holder, int position) {
        ReportItem item = items.get(position);
        // Read once per bind and used for both amounts with no space between, so an order of 1500
        // shows as "<rupees>1500".
        String rupees = context.getResources().getString(R.string.rupees);
        holder.firmView.setText(item.getFirmName());
        holder.codeView.setText(item.getMemberCode());
        holder.orderDateView.setText(item.getOrderDate());
        holder.orderAmountView.setText(rupees + item.getOrderAmt());
        holder.paymentModeView.setText(item.getPaymentMode());
        holder.topupDateView.setText(item.getTopupDate());
        holder.topupAmountView.setText(rupees + item.getTopupAmt());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
