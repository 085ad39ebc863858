package com.norvalia.callback;

import com.norvalia.model.ReportItem;

import java.util.ArrayList;

/**
 * Receives the report rows a report request parsed.
 */
public interface ReportCallback {
    void onSuccess(ArrayList<ReportItem> items);
}
