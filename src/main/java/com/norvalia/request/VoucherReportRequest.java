/*
 * Sends one voucher query built from the dates, member code and wallet number. The reply handler
 * passed to SoapCall.post turns each row into a ReportItem using the seven keys the constructor
 * received. The list is stored in the static reportItems, shared by every instance, and the same
 * list object is passed to callback.onSuccess.
 */
package com.norvalia.request;

import android.content.Context;

import com.norvalia.callback.ReportCallback;
import com.norvalia.model.ReportItem;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Loads over SOAP the vouchers between two dates for a member code (empty for all) and wallet
 * (1 regular, 2 DMR) into reportItems and hands them to the callback. The JSON keys of each row
 * come from the caller.
 */
public class VoucherReportRequest {

    public static ArrayList<ReportItem> reportItems = new ArrayList<>();

    private final Context context;
    private final ReportCallback callback;
    private final String fromDate, toDate, memberCode;
    private final int walletType;
    private final String voucherNoKey, memberCodeKey, firmNameKey, voucherDateKey, refNoKey, amountKey, remarksKey;

    /**
     * The dates come before the callback here, unlike TopupReceiveListRequest and
     * TransactionReportRequest, so check argument positions when calling it.
     */
    public VoucherReportRequest(Context context, String fromDate, String toDate, ReportCallback callback, String memberCode,
                                int walletType, String voucherNoKey, String memberCodeKey, String firmNameKey,
                                String voucherDateKey, String refNoKey, String amountKey, String remarksKey) {
        this.context = context;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.callback = callback;
        this.memberCode = memberCode;
        this.walletType = walletType;
        this.voucherNoKey = voucherNoKey;
        this.memberCodeKey = memberCodeKey;
        this.firmNameKey = firmNameKey;
        this.voucherDateKey = voucherDateKey;
        this.refNoKey = refNoKey;
        this.amountKey = amountKey;
        this.remarksKey = remarksKey;
    }

    public void execute(String operation) {
        // walletType is sent as decimal text after WT, so 2 gives "2". The member code is sent as
        // given, so an empty one goes out empty.
        String mrreq = SoapCall.mrreq("VR", "FDATE", fromDate, "TDATE", toDate, "MEMBERCODE", memberCode,
                "WT", String.valueOf(walletType));
        SoapCall.post(context, operation, mrreq, "291", true, (mrResponse, rows) -> {
            ArrayList<ReportItem> items = new ArrayList<>();
            // getString throws JSONException for a missing key, ending the handler before
            // reportItems changes or onSuccess runs.
            for (JSONObject row : rows) {
                ReportItem item = new ReportItem();
                item.setVoucherNo(row.getString(voucherNoKey));
                item.setMemberCode(row.getString(memberCodeKey));
                item.setFirmName(row.getString(firmNameKey));
                item.setVoucherDate(row.getString(voucherDateKey));
                item.setRefNo(row.getString(refNoKey));
                item.setAmount(row.getString(amountKey));
                item.setRemarks(row.getString(remarksKey));
                items.add(item);
            }
            // A new list replaces the old one; lists handed out earlier keep their rows.
            reportItems = items;
            callback.onSuccess(items);
        });
    }
}
