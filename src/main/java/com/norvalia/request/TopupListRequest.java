/*
 * Fetches two top-up reports and turns each reply row into a ReportItem by reading it under JSON
 * keys the caller supplies. Each object is built for one call only. The first constructor sets the
 * listener, filters and keys that callService reads. The second sets the callback and keys that
 * send reads. Both calls pass a row handler to SoapCall.post; the handler builds a fresh list,
 * stores it in a static field shared by every instance and then hands it on, so the last reply
 * handled overwrites what earlier requests stored.
 */
package com.norvalia.request;

import android.content.Context;

import com.norvalia.callback.TopupListCallback;
import com.norvalia.common.SessionStore;
import com.norvalia.listener.ResponseListener;
import com.norvalia.model.ReportItem;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Two lists over SOAP. callService (GetTopupList) loads the top-ups given to members between two
 * dates, optionally for one member code, into topupItems and the members' total outstanding
 * (TOTALOS of MRRESP) into outstandingBalance. send (GetTopupRequestList) loads the members'
 * pending top-up requests into topupRequestItems. The JSON keys of each row come from the caller.
 */
public class TopupListRequest {

    /**
     * Each callService reply that parses replaces this with a new list; a list obtained earlier
     * keeps its old rows.
     */
    public static ArrayList<ReportItem> topupItems = new ArrayList<>();
    public static ArrayList<ReportItem> topupRequestItems = new ArrayList<>();
    /**
     * Stays empty until a callService reply with status "0" is handled; a reply with another
     * status leaves the previous value in place.
     */
    public static String outstandingBalance = "";

    private final Context context;
    private ResponseListener listener;
    private TopupListCallback callback;
    private String memberCode, fromDate, toDate;
    private String firmNameKey, memberCodeKey, orderDateKey, orderAmtKey, paymentModeKey, topupDateKey, topupAmtKey,
            orderIdKey, bankNameKey, discPerKey, discRsKey, wtKey, wtnKey;

    /**
     * The callback and the orderId, bankName, discPer, discRs, wt and wtn keys stay null, so an
     * object made here suits callService only.
     */
    public TopupListRequest(Context context, ResponseListener listener, String memberCode, String fromDate, String toDate,
                            String firmNameKey, String memberCodeKey, String orderDateKey, String orderAmtKey,
                            String paymentModeKey, String topupDateKey, String topupAmtKey) {
        this.context = context;
        this.listener = listener;
        this.memberCode = memberCode;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.firmNameKey = firmNameKey;
        this.memberCodeKey = memberCodeKey;
        this.orderDateKey = orderDateKey;
        this.orderAmtKey = orderAmtKey;
        this.paymentModeKey = paymentModeKey;
        this.topupDateKey = topupDateKey;
        this.topupAmtKey = topupAmtKey;
    }

    /**
     * The listener, memberCode, the dates and topupDateKey stay null, so an object made here suits
     * send only. Its keys come in a different order from the first constructor (orderIdKey second,
     * orderAmtKey third), so check positions when calling it.
     */
    public TopupListRequest(Context context, TopupListCallback callback, String firmNameKey, String orderIdKey,
                            String orderAmtKey, String memberCodeKey, String topupAmtKey, String bankNameKey,
                            String paymentModeKey, String discPerKey, String discRsKey, String orderDateKey,
                            String wtKey, String wtnKey) {
        this.context = context;
        this.callback = callback;
        this.firmNameKey = firmNameKey;
        this.orderIdKey = orderIdKey;
        this.orderAmtKey = orderAmtKey;
        this.memberCodeKey = memberCodeKey;
        this.topupAmtKey = topupAmtKey;
        this.bankNameKey = bankNameKey;
        this.paymentModeKey = paymentModeKey;
        this.discPerKey = discPerKey;
        this.discRsKey = discRsKey;
        this.orderDateKey = orderDateKey;
        this.wtKey = wtKey;
        this.wtnKey = wtnKey;
    }

    /**
     * GetTopupList. The listener gets a list whose first entry carries the outstanding amount and
     * whose other entries are the rows (the same objects as topupItems).
     */
    public void callService(String operation) {
        // The request carries the code "TL" and each filter value after its field name; the member
        // code is sent as given.
        String mrreq = SoapCall.mrreq("TL", "MEMBERCODE", memberCode, "FDATE", fromDate, "TDATE", toDate);
        SoapCall.post(context, operation, mrreq, "251", true, (mrResponse, rows) -> {
            ArrayList<ReportItem> items = new ArrayList<>();
            // Every row must hold every key: getString throws JSONException on a missing one,
            // leaving the handler before topupItems is replaced or the listener is called.
            for (JSONObject row : rows) {
                ReportItem item = new ReportItem();
                item.setFirmName(row.getString(firmNameKey));
                item.setMemberCode(row.getString(memberCodeKey));
                item.setOrderDate(row.getString(orderDateKey));
                item.setOrderAmt(row.getString(orderAmtKey));
                item.setPaymentMode(row.getString(paymentModeKey));
                item.setTopupDate(row.getString(topupDateKey));
                item.setTopupAmt(row.getString(topupAmtKey));
                items.add(item);
            }
            // Stored before the status check, so rows are kept even when the status is not "0".
            topupItems = items;
            ArrayList<ReportItem> result = new ArrayList<>();
            // On "0" the result has the outstanding entry first, then the rows: three rows give
            // four entries, with index 0 holding only the amount. On any other status the listener
            // gets an empty list.
            if (SessionStore.getStatusCode().equals("0")) {
                outstandingBalance = mrResponse.getString("TOTALOS");
                ReportItem outstanding = new ReportItem();
                outstanding.setAmount(outstandingBalance);
                result.add(outstanding);
                // These are the same objects held in topupItems, so a change made through either
                // list shows in the other.
                result.addAll(items);
            }
            listener.onResponse(result);
        });
    }

    /** GetTopupRequestList: the pending top-up requests of the members, into topupRequestItems. */
    public void send(String operation) {
        SoapCall.post(context, operation, SoapCall.mrreq("TRQL"), "252", true, (mrResponse, rows) -> {
            ArrayList<ReportItem> items = new ArrayList<>();
            // As in callService, a row lacking any key throws before topupRequestItems is replaced
            // or the callback runs.
            for (JSONObject row : rows) {
                ReportItem item = new ReportItem();
                item.setFirmName(row.getString(firmNameKey));
                item.setOrderId(row.getString(orderIdKey));
                item.setOrderAmt(row.getString(orderAmtKey));
                item.setMemberCode(row.getString(memberCodeKey));
                item.setTopupAmt(row.getString(topupAmtKey));
                item.setBankName(row.getString(bankNameKey));
                item.setPaymentMode(row.getString(paymentModeKey));
                item.setDiscPer(row.getString(discPerKey));
                item.setDiscRs(row.getString(discRsKey));
                item.setOrderDate(row.getString(orderDateKey));
                item.setWt(row.getString(wtKey));
                item.setWtn(row.getString(wtnKey));
                items.add(item);
            }
            // The callback receives this same list object, so changes the receiver makes show in
            // topupRequestItems.
            topupRequestItems = items;
            callback.onResult(items);
        });
    }
}
