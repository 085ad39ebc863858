/*
 * Builds one report request from the dates and status filter and posts it through SoapCall.post.
 * The reply handler reads each row under the caller's seven keys into a ReportItem. The finished
 * list replaces the static receiveItems, shared by all instances, before the same list object goes
 * to the listener.
 */
package com.norvalia.request;

import android.content.Context;

import com.norvalia.listener.ResponseListener;
import com.norvalia.model.ReportItem;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Loads over SOAP the top-ups the member received between two dates with the given status (-1
 * all, 0 pending, 1 accepted, 9 rejected) into receiveItems and hands them to the listener. The
 * JSON keys of each row come from the caller.
 */
public class TopupReceiveListRequest {

    /**
     * Each parsed reply replaces this with a new list; lists handed out earlier keep their rows.
     */
    public static ArrayList<ReportItem> receiveItems = new ArrayList<>();

    private final Context context;
    private final ResponseListener listener;
    private final String fromDate, toDate;
    private final int status;
    private final String orderDateKey, orderAmtKey, paymentModeKey, topupDateKey, topupAmtKey, topupByKey, statusKey;

    public TopupReceiveListRequest(Context context, ResponseListener listener, String fromDate, String toDate, int status,
                                   String orderDateKey, String orderAmtKey, String paymentModeKey, String topupDateKey,
                                   String topupAmtKey, String topupByKey, String statusKey) {
        this.context = context;
        this.listener = listener;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.status = status;
        this.orderDateKey = orderDateKey;
        this.orderAmtKey = orderAmtKey;
        this.paymentModeKey = paymentModeKey;
        this.topupDateKey = topupDateKey;
        this.topupAmtKey = topupAmtKey;
        this.topupByKey = topupByKey;
        this.statusKey = statusKey;
    }

    public void invokeService(String operation) {
        // The status goes out as its decimal text: -1 becomes "-1" and 9 becomes "9".
        String mrreq = SoapCall.mrreq("TRL", "FDATE", fromDate, "TDATE", toDate, "STATUS", String.valueOf(status));
        SoapCall.post(context, operation, mrreq, "261", true, (mrResponse, rows) -> {
            ArrayList<ReportItem> items = new ArrayList<>();
            // A row missing any of the keys makes getString throw JSONException, so neither
            // receiveItems nor the listener sees a partial list.
            for (JSONObject row : rows) {
                ReportItem item = new ReportItem();
                item.setOrderDate(row.getString(orderDateKey));
                item.setOrderAmt(row.getString(orderAmtKey));
                item.setPaymentMode(row.getString(paymentModeKey));
                item.setTopupDate(row.getString(topupDateKey));
                item.setTopupAmt(row.getString(topupAmtKey));
                item.setTopupBy(row.getString(topupByKey));
                item.setStatus(row.getString(statusKey));
                items.add(item);
            }
            receiveItems = items;
            listener.onResponse(items);
        });
    }
}
