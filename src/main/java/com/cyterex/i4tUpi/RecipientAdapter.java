/*
 * Shows a sender's saved recipients as rows of name, account number and mobile number, and reports
 * a tapped row through OnRecipientClickListener. onCreateViewHolder inflates recipient_row, and
 * the holder keeps the three text views and the whole row. onBindViewHolder fills the views and
 * sets a new click listener on every bind, so each tap reports the recipient the row shows at that
 * moment.
 */
package com.cyterex.i4tUpi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyterex.R;

import java.util.ArrayList;

/**
 * Saved recipients of a sender in the picker dialog: name, UPI id (held in the account number)
 * and mobile number. Tapping a row hands its recipient to the listener.
 */
public class RecipientAdapter extends RecyclerView.Adapter<RecipientAdapter.RecipientViewHolder> {
    private Context context;
    private ArrayList<RecipientItem> items;
    private OnRecipientClickListener listener;

    /**
     * Receives the RecipientItem of the tapped row; the adapter calls it without a null check, so
     * a listener must be passed in.
     */
    public interface OnRecipientClickListener {
        void onRecipientClick(RecipientItem recipient);
    }

    public RecipientAdapter(Context context, ArrayList<RecipientItem> items, OnRecipientClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    static class RecipientViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, upiView, mobileView;
        /**
         * The whole row, kept so that a tap anywhere on it selects the recipient.
         */
        View rowView;

        RecipientViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.tv_recipient_name);
            upiView = (TextView) v.findViewById(R.id.tv_upi_id);
            mobileView = (TextView) v.findViewById(R.id.tv_recipient_mobile);
            rowView = v;
        }
    }

    @Override
    public RecipientViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.recipient_row, viewGroup, false);
        return new RecipientViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecipientViewHolder holder, int position) {
        // Captured as final so the click listener holds this item itself, rather than reading the
        // position later, when the row may have moved.
        final RecipientItem recipient = items.get(position);
        holder.nameView.setText(recipient.getRecipientName());
        // The account number field is what fills the UPI id view.
        holder.upiView.setText(recipient.getAccountNo());
        holder.mobileView.setText(recipient.getRecipientMobile());
        // Replaces the listener left from the row's previous recipient, so a recycled row never
        // reports a stale item.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRecipientClick(recipient);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
