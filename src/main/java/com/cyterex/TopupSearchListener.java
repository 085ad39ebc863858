package com.cyterex;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norvalia.BasePage;
import com.norvalia.common.SessionStore;
import com.norvalia.listener.ResponseListener;
import com.norvalia.model.ReportItem;
import com.norvalia.request.TopupListRequest;
import com.cyterex.adapter.TopupListAdapter;

import java.util.ArrayList;

/**
 * Handles the reply of a search from TopupList's filter dialog: on status "0" it shows the
 * outstanding amount and the rows and closes the dialog, otherwise the server's message.
 */
class TopupSearchListener implements ResponseListener {
    final TopupList topupList;

    TopupSearchListener(TopupList topupList) {
        this.topupList = topupList;
    }

    @Override
    public void onResponse(ArrayList<ReportItem> list) {
        if (SessionStore.getStatusCode().equals("0")) {
            // The first entry carries the outstanding amount; the rows follow it.
            if (list != null && list.size() > 1)
                topupList.outstandingText.setText(topupList.getString(R.string.rupees) + list.get(0).getAmount());
            TopupListAdapter adapter = new TopupListAdapter(topupList, TopupListRequest.topupItems, R.layout.card_item_topuplist);
            topupList.topupRecycler.setLayoutManager(new LinearLayoutManager(topupList));
            topupList.topupRecycler.setItemAnimator(new DefaultItemAnimator());
            topupList.topupRecycler.setAdapter(adapter);
            topupList.filterDialog.dismiss();
        } else {
            BasePage.showMessage(topupList, SessionStore.getStatusMessage(), R.drawable.error);
        }
    }
}
