package com.norvalia.request;

import android.content.Context;

import com.norvalia.callback.TransactionStatusCallback;
import com.norvalia.model.ReportItem;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Looks up over SOAP the transactions with the given transaction number or customer mobile number
 * (one of them is empty) into transactionList and hands them to the callback. The JSON keys of
 * each row come from the caller.
 */
public class TransactionStatusRequest {

    public static ArrayList<ReportItem> transactionList = new ArrayList<>();

    private final Context context;
    private final TransactionStatusCallback callback;
    private final String trnNo, customerMobile;
    private final String[] keys;

    public TransactionStatusRequest(Context context, TransactionStatusCallback callback, String trnNo, String customerMobile,
                                    String trnNoKey, String trnDateKey, String customerMobileKey, String amountKey,
                                    String statusTextKey, String serviceNameKey, String serviceIdKey, String serviceTypeKey,
                                    String oprIdKey) {
        this.context = context;
        this.callback = callback;
        this.trnNo = trnNo;
        this.customerMobile = customerMobile;
        this.keys = new String[]{trnNoKey, trnDateKey, customerMobileKey, amountKey, statusTextKey, serviceNameKey,
                serviceIdKey, serviceTypeKey, oprIdKey};
    }

    public void execute(String operation) {
        String mrreq = SoapCall.mrreq("TS", "TRNNO", trnNo, "CUSTOMERMOBILE", customerMobile);
        SoapCall.post(context, operation, mrreq, "281", true, (mrResponse, rows) -> {
            ArrayList<ReportItem> items = new ArrayList<>();
            for (JSONObject row : rows) {
                items.add(TransactionReportRequest.row(row, keys));
            }
            transactionList = items;
            callback.onResult(items);
        });
    }
}
