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
    private final String trnNoKey, trnDateKey, customerMobileKey, amountKey, statusTextKey, serviceNameKey, serviceIdKey,
            serviceTypeKey, oprIdKey, statusMsgKey;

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
        this.trnNoKey = trnNoKey;
        this.trnDateKey = trnDateKey;
        this.customerMobileKey = customerMobileKey;
        this.amountKey = amountKey;
        this.statusTextKey = statusTextKey;
        this.serviceNameKey = serviceNameKey;
        this.serviceIdKey = serviceIdKey;
        this.serviceTypeKey = serviceTypeKey;
        this.oprIdKey = oprIdKey;
        this.statusMsgKey = statusMsgKey;
    }

    public void execute(String operation) {
        String mrreq = SoapCall.mrreq("TR", "FDATE", fromDate, "TDATE", toDate, "SERVICEID", operatorId, "STATUS", statusId);
        SoapCall.post(context, operation, mrreq, "271", true, (mrResponse, rows) -> {
            ArrayList<ReportItem> items = new ArrayList<>();
            for (JSONObject row : rows) {
                ReportItem item = new ReportItem();
                item.setTrnNo(row.getString(trnNoKey));
                item.setTrnDate(row.getString(trnDateKey));
                item.setCustomerMobile(row.getString(customerMobileKey));
                item.setAmount(row.getString(amountKey));
                item.setStatusText(row.getString(statusTextKey));
                item.setServiceName(row.getString(serviceNameKey));
                item.setServiceId(row.getString(serviceIdKey));
                item.setServiceType(row.getString(serviceTypeKey));
                item.setOprId(row.getString(oprIdKey));
                item.setStatusMsg(row.getString(statusMsgKey));
                items.add(item);
            }
            transactionList = items;
            callback.onResult(items);
        });
    }
}
