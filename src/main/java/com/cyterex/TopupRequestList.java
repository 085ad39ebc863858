/*
 * Shows the topup requests held in TopupListRequest.topupRequestItems as a plain list under a
 * toolbar with a back arrow. onCreate sets the layout, the title and the back handler, then gives
 * the ListView an ArrayAdapter built over that shared static list. The adapter's getView writes
 * four text lines for each request.
 */
package com.cyterex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.model.ReportItem;
import com.norvalia.request.TopupListRequest;

/**
 * Lists the members' topup requests that the last GetTopupRequestList call (TopupListRequest,
 * started from the home grids) stored in TopupListRequest.topupRequestItems.
 */
public class TopupRequestList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuprequestlist);
        setToolbarTitle(getResources().getString(R.string.topuprequestlist));

        // The back arrow in the layout does the same as the system back key.
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ListView list = (ListView) findViewById(R.id.topuprequest_list);
        // The adapter works on the shared static list itself, not a copy. The row layout is also
        // given to the superclass, but its own text binding is bypassed because getView builds
        // every row.
        list.setAdapter(new ArrayAdapter<ReportItem>(this, R.layout.topuprequestlist_row, TopupListRequest.topupRequestItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is refilled instead of inflating a new one; attachToRoot is false
                // because the ListView adds the row itself.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.topuprequestlist_row, parent, false);
                // The amount line joins four values: order 500, topup 490, discount 2 and 10 give
                // "<rupees> 500  Topup <rupees> 490  Disc 2% (<rupees> 10)".
                ReportItem item = getItem(position);
                ((TextView) row.findViewById(R.id.tr_firm)).setText(item.getFirmName() + " (" + item.getMemberCode() + ")");
                ((TextView) row.findViewById(R.id.tr_order)).setText("Order " + item.getOrderId() + "  " + item.getOrderDate());
                ((TextView) row.findViewById(R.id.tr_amount)).setText(getString(R.string.rupees) + " " + item.getOrderAmt()
                        + "  Topup " + getString(R.string.rupees) + " " + item.getTopupAmt()
                        + "  Disc " + item.getDiscPer() + "% (" + getString(R.string.rupees) + " " + item.getDiscRs() + ")");
                ((TextView) row.findViewById(R.id.tr_payment)).setText(item.getBankName() + "  " + item.getPaymentMode() + "  " + item.getWtn());
                return row;
            }
        });
    }
}
