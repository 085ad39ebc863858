/*
 * Fills the home screen's RecyclerView grid and routes a tap on each tile to its feature. Every
 * cell shows a GridItem's title and icon; when it is tapped, the tile's current title is compared
 * with string resources to choose between opening an activity, calling the hosting activity or
 * fragment, or showing a dialog. The bill-payment tiles all open RechargeActivity and differ only
 * in a position extra. The topup request list tile first runs a network request and opens its
 * screen only when the session reports success. GridViewHolder is also used by TopGridAdapter.
 */
package com.cyterex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.callback.TopupListCallback;
import com.norvalia.model.GridItem;
import com.norvalia.common.SessionStore;
import com.norvalia.model.ReportItem;
import com.norvalia.request.TopupListRequest;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommerceLauncher;
import com.cyterex.DTHActivation_connection;
import com.cyterex.R;
import com.cyterex.RechargeActivity;
import com.cyterex.Registration;
import com.cyterex.RedeemDiscountDialog;
import com.cyterex.TopupRequestList;
import com.cyterex.TopupTransfer;
import com.cyterex.TransactionStatus;
import com.cyterex.VoucherEntry;
import com.cyterex.VoucherReportsInput;
import com.cyterex.WalletTransfer;
import com.cyterex.listener.HomeHost;
import com.cyterex.listener.MessageHost;
import com.cyterex.memberdebit;

import java.util.ArrayList;

/**
 * The caller's list is stored as-is, so any later change to it must be followed by a notify call
 * on this adapter.
 */
public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.GridViewHolder> {
    private ArrayList<GridItem> items  = new ArrayList<GridItem>();
    private Activity activity;
    /**
     * Used only as a MessageHost for the live_* tiles, so the fragment passed in must implement
     * that interface.
     */
    private Fragment fragment;

    public HomeGridAdapter(Fragment fragment, Activity activity, ArrayList<GridItem> items) {
        this.activity = activity;
        this.fragment =fragment;
        this.items = items;
    }

    /**
     * Checks connectivity, then sends GetTopupRequestList with the fixed column names listed
     * below. The callback ignores responseArray and relies on SessionStore: status code "0" opens
     * TopupRequestList with the slide animation; any other code shows the stored status message.
     * Without internet it only shows the checkinternet message. Exceptions are printed and
     * reported to Crashlytics rather than thrown.
     */
    private void showTopupRequests(final Context context) {
        try {
            if (BasePage.isInternetAvailable(context)) {
                TopupListRequest topupRequestListRequest = new TopupListRequest(context, new TopupListCallback() {

                    @Override
                    public void onResult(ArrayList<ReportItem> responseArray)
                    {
                        if (SessionStore.getStatusCode().equals("0")) {
                            Intent iTopupReport = new Intent(context, TopupRequestList.class);
                            activity.startActivity(iTopupReport);
                            activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        } else {
                            BasePage.showMessage(context, SessionStore.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN");
                topupRequestListRequest.send("GetTopupRequestList");
            } else {
                BasePage.showMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Caches the title, icon and root views of one gridview_row cell; rowView is the click target.
     */
    static class GridViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        View rowView;
        GridViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.item_text);
            imageView = (ImageView) v.findViewById(R.id.item_image);
            rowView = v;
        }
    }

    @Override
    public HomeGridAdapter.GridViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        // Every cell uses the same layout, so the view type argument is never read.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_row, viewGroup, false);
        return new GridViewHolder(v);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(final GridViewHolder holder, final int position) {
        final GridItem item    = items.get(position);
        // A failure while setting the title or loading the icon resource is only printed, and
        // binding still goes on to attach the click listener.
        try {
            holder.textView.setText(item.getTitle());
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(activity, item.getIcon()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;
                // Reads the title through getAdapterPosition at tap time rather than the bound
                // position, so the title follows the item now in this holder.
                String strtitle = items.get(holder.getAdapterPosition()).getTitle();

                // Each title is compared with a localized string resource, so a tile's title must
                // equal one of these strings exactly or the final else ignores the tap.
                if(strtitle.equals(activity.getResources().getString(R.string.lbl_prepaid))) {
                    i = new Intent(activity, RechargeActivity.class);
                    // RechargeActivity receives a position extra from 0 to 10; each bill tile
                    // sends its own fixed value.
                    i.putExtra("position", 0);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.lbl_dth))) {
                    i = new Intent(activity, RechargeActivity.class);
                    i.putExtra("position", 1);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.electricity))) {
                    i = new Intent(activity, RechargeActivity.class);
                    i.putExtra("position", 2);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.landline))) {
                    i = new Intent(activity, RechargeActivity.class);
                    i.putExtra("position", 3);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.gas))) {
                    i = new Intent(activity, RechargeActivity.class);
                    i.putExtra("position", 4);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.water))) {
                    i = new Intent(activity, RechargeActivity.class);
                    i.putExtra("position", 5);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.insurance))) {
                    i = new Intent(activity, RechargeActivity.class);
                    i.putExtra("position", 6);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.emi))) {
                    i = new Intent(activity, RechargeActivity.class);
                    i.putExtra("position", 7);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.creditcard))) {
                    i = new Intent(activity, RechargeActivity.class);
                    // Credit card sends 9 and loan sends 8, so the values do not follow the order
                    // of these branches.
                    i.putExtra("position", 9);
                }else if(strtitle.equals(activity.getResources().getString(R.string.loan))) {
                    i = new Intent(activity, RechargeActivity.class);
                    i.putExtra("position", 8);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.fasttag))) {
                    i = new Intent(activity, RechargeActivity.class);
                    i.putExtra("position", 10);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.dth_activation))) {
                    i = new Intent(activity, DTHActivation_connection.class);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.ecommerce))) {
                    // Ecommerce and AEPS hand off to other code and return before the shared
                    // startActivity below.
                    EcommerceLauncher.launch(activity);
                    return;
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.aeps))) {
                    ((HomeHost) activity).openAeps();
                    return;
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.wallet_transfer))) {
                    // The activity must implement HomeHost for the AEPS branch above, or that cast
                    // throws ClassCastException.
                    i = new Intent(activity, WalletTransfer.class);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.live_electricity))) {
                    ((MessageHost)fragment).showMessage(activity.getResources().getString(R.string.live_electricity));
                    return;
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.live_landline))) {
                    ((MessageHost)fragment).showMessage(activity.getResources().getString(R.string.live_landline));
                    return;
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.live_gas_bill))) {
                    ((MessageHost)fragment).showMessage(activity.getResources().getString(R.string.live_gas_bill));
                    return;
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.live_insurance))) {
                    ((MessageHost)fragment).showMessage(activity.getResources().getString(R.string.live_insurance));
                    return;
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.live_water))) {
                    ((MessageHost)fragment).showMessage(activity.getResources().getString(R.string.live_water));
                    return;
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.live_loan))) {
                    ((MessageHost)fragment).showMessage(activity.getResources().getString(R.string.live_loan));
                    return;
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.live_fastag))) {
                    ((MessageHost)fragment).showMessage(activity.getResources().getString(R.string.live_fastag));
                    return;
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.txt_Registration))) {
                    i = new Intent(activity, Registration.class);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.txt_topup))) {
                    i = new Intent(activity, TopupTransfer.class);
                    // TopupTransfer receives pagetype "home" from this grid.
                    i.putExtra("pagetype", "home");
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.txt_voucher))) {
                    i = new Intent(activity, VoucherEntry.class);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.trnstatus))) {
                    i = new Intent(activity, TransactionStatus.class);
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.txt_vouchersummary))) {
                    i = new Intent(activity, VoucherReportsInput.class);
                    // VoucherReportsInput receives activity_name "Homepage" from this grid.
                    i.putExtra("activity_name", "Homepage");
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.txt_mdebit))) {
                    i = new Intent(activity, memberdebit.class);
                }
                else if(strtitle.equalsIgnoreCase(activity.getResources().getString(R.string.topuprequestlist))) {
                    // Returns without starting anything here; showTopupRequests opens the next
                    // screen only if the request succeeds.
                    showTopupRequests(activity);
                    return;
                }
                else if(strtitle.equals(activity.getResources().getString(R.string.redeem))) {
                    // Uses the framework FragmentManager of the activity, not the fragment's, to
                    // show the redeem dialog under tag "dialog".
                    FragmentManager fm = activity.getFragmentManager();
                    RedeemDiscountDialog dialogFragment = new RedeemDiscountDialog();
                    dialogFragment.show(fm, "dialog");
                    return;
                }
                else
                    return;


                // Reached only by branches that set i; each of them shares the slide-in animation.
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
