package com.norvalia.callback;

import com.norvalia.model.ReportItem;

import java.util.ArrayList;

/**
 * Receives the transaction rows that TransactionReportRequest parsed.
 */
public interface TransactionReportCallback {
    void onResult(ArrayList<ReportItem> list);
}
