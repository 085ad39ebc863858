/*
 * Fills the top row of the home grid and routes taps to money-transfer and account tools. Binding
 * reuses HomeGridAdapter.GridViewHolder with the gridview_row_top layout, and a tap compares the
 * tile's current title with string resources to pick the target. The Context given must be an
 * Activity that implements HomeHost, because some branches cast it to each of these. Branches that
 * start DMRCMNHome or DMRUPIActivity launch directly and return, while the rest fall through to a
 * shared launch with a slide animation.
 */
package com.cyterex.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.callback.TopupListCallback;
import com.norvalia.model.GridItem;
import com.norvalia.common.SessionStore;
import com.norvalia.model.ReportItem;
import com.norvalia.request.TopupListRequest;
import com.crashlytics.android.Crashlytics;
import com.cyterex.DMRCMNHome;
import com.cyterex.DTHActivation_connection;
import com.cyterex.LowBalanceMemList;
import com.cyterex.PSINDActivity;
import com.cyterex.R;
import com.cyterex.RedeemDiscountDialog;
import com.cyterex.TopupRequest;
import com.cyterex.TopupRequestList;
import com.cyterex.TopupTransfer;
import com.cyterex.TransactionStatus;
import com.cyterex.VoucherEntry;
import com.cyterex.VoucherReportsInput;
import com.cyterex.commonUpi.DMRUPIActivity;
import com.cyterex.listener.HomeHost;
import com.cyterex.memberdebit;

import java.util.ArrayList;

public class TopGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.GridViewHolder> {
    private ArrayList<GridItem> items  = new ArrayList<GridItem>();
    /**
     * Used for resources, launching, inflating icons, and the Activity and HomeHost casts, so it
     * cannot be an application context.
     */
    private Context context;

    public TopGridAdapter(Context context, ArrayList<GridItem> items) {
        this.context       = context;
        this.items         = items;
    }

    /**
     * Same flow as in HomeGridAdapter: a connectivity check, then the GetTopupRequestList request.
     * A status code of "0" opens TopupRequestList with no transition animation, any other code
     * shows the session's status message, and exceptions go to Crashlytics.
     */
    private void showTopupRequests(final Context context) {
        try {
            if (BasePage.isInternetAvailable(context)) {

                TopupListRequest topupRequestListRequest = new TopupListRequest(context, new TopupListCallback() {

                    @Override
                    public void onResult(ArrayList<ReportItem> responseArray) {
                        if (SessionStore.getStatusCode().equals("0")) {
                            Intent iTopupReport = new Intent(context, TopupRequestList.class);
                            context.startActivity(iTopupReport);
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

    @Override
    public HomeGridAdapter.GridViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        // Uses the gridview_row_top layout, which must provide the item_text and item_image ids
        // that GridViewHolder looks up.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_row_top, viewGroup, false);
        return new HomeGridAdapter.GridViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HomeGridAdapter.GridViewHolder holder, final int position) {
        final GridItem item    = items.get(position);
        // An error while setting the title or icon is only printed, so the click listener is still
        // attached.
        try {
            holder.textView.setText(item.getTitle());
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context,item.getIcon()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;
                // Resolves the title through getAdapterPosition when tapped, so it matches the
                // item now bound to this holder.
                String strtitle = items.get(holder.getAdapterPosition()).getTitle();

                // The three DMRCMNHome tiles share one screen and differ only in the SPTP string
                // ("2", "5", "61") and the isPayout flag, which is false only for the first.
                if(strtitle.equals(context.getResources().getString(R.string.i4tDMR))) {

                    i = new Intent(context, DMRCMNHome.class);
                    i.putExtra("title",strtitle);
                    i.putExtra("SPTP","2");
                    i.putExtra("isPayout",false);
                    context.startActivity(i);
                    // Returns after launching, so these screens open without the slide animation
                    // used at the end.
                    return;
                }else if(strtitle.equals(context.getResources().getString(R.string.i4tPayout))) {

                    i = new Intent(context, DMRCMNHome.class);
                    i.putExtra("title",strtitle);
                    i.putExtra("SPTP","5");
                    i.putExtra("isPayout",true);
                    context.startActivity(i);
                    return;
                }else if(strtitle.equals(context.getResources().getString(R.string.mergePayout))) {

                    i = new Intent(context, DMRCMNHome.class);
                    i.putExtra("title",strtitle);
                    i.putExtra("SPTP","61");
                    i.putExtra("isPayout",true);
                    context.startActivity(i);
                    return;
                }
                else if(strtitle.equals(context.getResources().getString(R.string.i4tUpi))) {

                    // The UPI tile opens a separate activity with SPTP "50" and no isPayout extra.
                    i = new Intent(context, DMRUPIActivity.class);
                    i.putExtra("title",strtitle);
                    i.putExtra("SPTP","50");
                    context.startActivity(i);
                    return;
                }
                else if(strtitle.equals(context.getResources().getString(R.string.live_service))) {

                    ((HomeHost) context).openService(466);
                    return;
                }
                else if(strtitle.equals(context.getResources().getString(R.string.aeps))) {

                    ((HomeHost) context).openService(424);
                    return;
                }
                else if(strtitle.equals(context.getResources().getString(R.string.topuprequest))) {

                    i = new Intent(context, TopupRequest.class);
                    // TopupRequest receives the emicollection string as its TAG extra.
                    i.putExtra("TAG", context.getResources().getString(R.string.emicollection));

                }
                else if(strtitle.equals(context.getResources().getString(R.string.dth_activation))) {
                    i = new Intent(context, DTHActivation_connection.class);
                }
                else if(strtitle.equals(context.getResources().getString(R.string.ecommerce))) {
                    // Ecommerce only shows a short toast here and opens nothing.
                    Toast.makeText(context,"Coming Soon...",Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(strtitle.equals(context.getResources().getString(R.string.ps_ind))) {

                    i = new Intent(context, PSINDActivity.class);

                }
                else if(strtitle.equals(context.getResources().getString(R.string.lbl_memberlst))) {

                    i = new Intent(context, LowBalanceMemList.class);

                }
                else if(strtitle.equals(context.getResources().getString(R.string.txt_topup))) {
                    // Unlike HomeGridAdapter, TopupTransfer gets no pagetype extra from this grid.
                    i = new Intent(context, TopupTransfer.class);
                }
                else if(strtitle.equals(context.getResources().getString(R.string.txt_voucher))) {

                    i = new Intent(context, VoucherEntry.class);
                }
                else if(strtitle.equals(context.getResources().getString(R.string.trnstatus))) {

                    i = new Intent(context, TransactionStatus.class);
                }
                else if(strtitle.equals(context.getResources().getString(R.string.txt_vouchersummary))) {

                    i = new Intent(context, VoucherReportsInput.class);
                    i.putExtra("activity_name", "Homepage");
                }
                else if(strtitle.equals(context.getResources().getString(R.string.txt_mdebit))) {

                    i = new Intent(context, memberdebit.class);
                }
                else if(strtitle.equalsIgnoreCase(context.getResources().getString(R.string.topuprequestlist))) {
                    showTopupRequests(context);
                    return;
                }
                else if(strtitle.equals(context.getResources().getString(R.string.redeem))) {
                    // Casts context to Activity to reach the framework FragmentManager for the
                    // redeem dialog.
                    FragmentManager fm = ((Activity)context).getFragmentManager();
                    RedeemDiscountDialog dialogFragment = new RedeemDiscountDialog ();
                    dialogFragment.show(fm, "dialog");
                    return;
                }
                else
                    return;

                // Reached only by branches that set i and did not return; these get the slide-in
                // transition.
                context.startActivity(i);
                ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
