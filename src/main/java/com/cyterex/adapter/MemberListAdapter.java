package com.cyterex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.model.MemberInfo;
import com.cyterex.R;

import java.util.ArrayList;

/**
 * Rows of the member list: firm, member name, mobile number, member code and balance. The screen
 * does its own searching and hands the narrowed list to updateList.
 */
public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {
    private ArrayList<MemberInfo> items;
    private Context context;
    private int layoutRes;

    /**
     * listType names the list the rows come from ("lowebal" for the member list screen); every
     * list shows the same parts of a member.
     */
    public MemberListAdapter(Context context, ArrayList<MemberInfo> items, int layoutRes, String listType) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    /**
     * The list is taken as it is, not copied into the current one: the screen passes its full
     * member list back here when the search is cleared.
     */
    public void updateList(ArrayList<MemberInfo> list) {
        items = list;
        notifyDataSetChanged();
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView firmView, nameView, mobileView, codeView, balanceView;

        MemberViewHolder(View v) {
            super(v);
            firmView = (TextView) v.findViewById(R.id.tv_firm_name);
            nameView = (TextView) v.findViewById(R.id.tv_member_name);
            mobileView = (TextView) v.findViewById(R.id.tv_mobile);
            codeView = (TextView) v.findViewById(R.id.tv_member_code);
            balanceView = (TextView) v.findViewById(R.id.tv_balance);
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(layoutRes, viewGroup, false);
        return new MemberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        MemberInfo member = items.get(position);
        holder.firmView.setText(member.getFirmName());
        holder.nameView.setText(member.getMemberName());
        holder.mobileView.setText(member.getMobileNo());
        holder.codeView.setText(member.getMemberCode());
        holder.balanceView.setText(context.getResources().getString(R.string.rupees) + member.getBalance());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
