package com.norvalia.request;

import android.content.Context;

import com.norvalia.callback.TransactionReportCallback;
import com.norvalia.model.ReportItem;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Loads over SOAP the member's transactions between two dates for an operator and status (empty
 * for all) into transactionList and hands them to the callback. The JSON keys of each row come
 * from the caller.
 */
public class TransactionReportRequest {

    public static ArrayList<ReportItem> transactionList = new ArrayList<>();

    private final Context context;
    private final TransactionReportCallback callback;
    private final String fromDate, toDate, operatorId, statusId;
    /** The row keys: TRNNO, TRNDATE, CUSTOMERMOBILE, AMOUNT, STATUSTEXT, SERVICENAME, SERVICEID, SERVICETYPE, OPRID, STATUSMSG. */
    private final String[] keys;

    public TransactionReportRequest(Context context, TransactionReportCallback callback, String fromDate, String toDate,
                                    String operatorId, String statusId, String trnNoKey, String trnDateKey,
                                    String customerMobileKey, String amountKey, String statusTextKey, String serviceNameKey,
                                    String serviceIdKey, String serviceTypeKey, String oprIdKey, String statusMsgKey) {
        this.context = context;
        this.callback = callback;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.operatorId = operatorId;
        this.statusId = statusId;
        this.keys = new String[]{trnNoKey, trnDateKey, customerMobileKey, amountKey, statusTextKey, serviceNameKey,
                serviceIdKey, serviceTypeKey, oprIdKey, statusMsgKey};
    }

    public void execute(String operation) {
        String mrreq = SoapCall.mrreq("TR", "FDATE", fromDate, "TDATE", toDate, "SERVICEID", operatorId, "STATUS", statusId);
        SoapCall.post(context, operation, mrreq, "271", true, (mrResponse, rows) -> {
            ArrayList<ReportItem> items = new ArrayList<>();
            for (JSONObject row : rows) {
                items.add(row(row, keys));
            }
            transactionList = items;
            callback.onResult(items);
        });
    }

    /** A transaction row read under the caller's keys (the status message only when a tenth key is given). */
    static ReportItem row(JSONObject row, String[] keys) throws org.json.JSONException {
        ReportItem item = new ReportItem();
        item.setTrnNo(row.getString(keys[0]));
        item.setTrnDate(row.getString(keys[1]));
        item.setCustomerMobile(row.getString(keys[2]));
        item.setAmount(row.getString(keys[3]));
        item.setStatusText(row.getString(keys[4]));
        item.setServiceName(row.getString(keys[5]));
        item.setServiceId(row.getString(keys[6]));
        item.setServiceType(row.getString(keys[7]));
        item.setOprId(row.getString(keys[8]));
        if (keys.length > 9) {
            item.setStatusMsg(row.getString(keys[9]));
        }
        return item;
    }
}
