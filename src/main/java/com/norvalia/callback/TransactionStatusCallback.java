package com.norvalia.callback;

import com.norvalia.model.ReportItem;

import java.util.ArrayList;

/**
 * Receives the transaction rows that TransactionStatusRequest parsed.
 */
public interface TransactionStatusCallback {
    void onResult(ArrayList<ReportItem> list);
}
