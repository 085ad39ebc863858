package com.cyterex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.model.LedgerEntry;
import com.cyterex.R;

import java.util.ArrayList;

/**
 * Rows of a member ledger or discount ledger. The callers ask LedgerRequest for the keys TRNDATE,
 * PARTICULARS, CRAMT, DRAMT and BALANCE, which land in the entry's id, detail, credit, balance and
 * remark parts in that order, so each row shows date, particulars, credit, debit and balance.
 */
public class LedgerAdapter extends RecyclerView.Adapter<LedgerAdapter.LedgerViewHolder> {
    private ArrayList<LedgerEntry> items;
    private Context context;

    public LedgerAdapter(ArrayList<LedgerEntry> items, Context context) {
        this.items = items;
        this.context = context;
    }

    static class LedgerViewHolder extends RecyclerView.ViewHolder {
        TextView dateView, particularsView, creditView, debitView, balanceView;

        LedgerViewHolder(View v) {
            super(v);
            dateView = (TextView) v.findViewById(R.id.tv_date);
            particularsView = (TextView) v.findViewById(R.id.tv_particulars);
            creditView = (TextView) v.findViewById(R.id.tv_credit);
            debitView = (TextView) v.findViewById(R.id.tv_debit);
            balanceView = (TextView) v.findViewById(R.id.tv_balance);
        }
    }

    @Override
    public LedgerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.ledger_row, viewGroup, false);
        return new LedgerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LedgerViewHolder holder, int position) {
        LedgerEntry entry = items.get(position);
        holder.dateView.setText(entry.getLedgerId());
        holder.particularsView.setText(entry.getLedgerDetail());
        holder.creditView.setText("Cr: " + entry.getLedgerCredit());
        holder.debitView.setText("Dr: " + entry.getLedgerBalance());
        holder.balanceView.setText("Bal: " + entry.getLedgerRemark());
    }

    @Override
    public int getItemCount() {
        // The static list stays null until the first ledger request has been sent.
        return items == null ? 0 : items.size();
    }
}
