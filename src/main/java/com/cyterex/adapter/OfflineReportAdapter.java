/*
 * Binds one ReportItem to each row of an ArrayAdapter list, inflating the given layout when no
 * recycled row is offered and writing six fields into it.
 */
package com.cyterex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.model.ReportItem;
import com.cyterex.R;

import java.util.ArrayList;

/**
 * Rows of the utility service report: transaction number and date, service, customer mobile,
 * amount and status.
 */
public class OfflineReportAdapter extends ArrayAdapter<ReportItem> {
    /**
     * The same list that is handed to the superclass; getView reads it directly.
     */
    ArrayList<ReportItem> items;
    int layoutRes;

    public OfflineReportAdapter(Context context, int resource, ArrayList<ReportItem> objects) {
        super(context, resource, objects);
        this.items = objects;
        layoutRes = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        // The amount has the rupees string put straight before it with no space, so 250 shows as
        // "<rupees>250".
        ReportItem item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_trn_no)).setText(item.getTrnNo());
        ((TextView) view.findViewById(R.id.tv_trn_date)).setText(item.getTrnDate());
        ((TextView) view.findViewById(R.id.tv_service_name)).setText(item.getServiceName());
        ((TextView) view.findViewById(R.id.tv_customer_mobile)).setText(item.getCustomerMobile());
        ((TextView) view.findViewById(R.id.tv_amount)).setText(getContext().getResources().getString(R.string.rupees) + item.getAmount());
        ((TextView) view.findViewById(R.id.tv_status)).setText(item.getStatusText());
        return view;
    }
}
