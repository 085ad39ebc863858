package com.cyterex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.model.ReportItem;
import com.norvalia.model.ServiceInfo;
import com.cyterex.R;

import java.util.ArrayList;

/**
 * Rows of the transaction reports (ReportItem): transaction number and date, service, customer
 * mobile, amount and status; or of the services report (ServiceInfo): service name and SMS code.
 * The services report narrows the rows itself and hands them to replaceItems.
 */
public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder> {
    private Context context;
    private ArrayList<?> items;
    private int layoutRes;

    public ServiceListAdapter(Context context, ArrayList<?> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    /**
     * The list is taken as it is, not copied into the current one: the services report passes its
     * whole list back here when the search is cleared.
     */
    public void replaceItems(ArrayList<?> list) {
        items = list;
        notifyDataSetChanged();
    }

    static class ServiceViewHolder extends RecyclerView.ViewHolder {
        TextView trnNoView, trnDateView, serviceView, mobileView, amountView, statusView;

        ServiceViewHolder(View v) {
            super(v);
            trnNoView = (TextView) v.findViewById(R.id.tv_trn_no);
            trnDateView = (TextView) v.findViewById(R.id.tv_trn_date);
            serviceView = (TextView) v.findViewById(R.id.tv_service_name);
            mobileView = (TextView) v.findViewById(R.id.tv_customer_mobile);
            amountView = (TextView) v.findViewById(R.id.tv_amount);
            statusView = (TextView) v.findViewById(R.id.tv_status);
        }
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(layoutRes, viewGroup, false);
        return new ServiceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        if (items.get(position) instanceof ServiceInfo) {
            ServiceInfo service = (ServiceInfo) items.get(position);
            holder.serviceView.setText(service.getServiceName());
            holder.trnNoView.setText(service.getSmsCode());
            return;
        }
        ReportItem item = (ReportItem) items.get(position);
        holder.trnNoView.setText(item.getTrnNo());
        holder.trnDateView.setText(item.getTrnDate());
        holder.serviceView.setText(item.getServiceName());
        holder.mobileView.setText(item.getCustomerMobile());
        holder.amountView.setText(context.getResources().getString(R.string.rupees) + item.getAmount());
        holder.statusView.setText(item.getStatusText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
