package com.norvalia.callback;

import com.norvalia.model.ReportItem;

import java.util.ArrayList;

/**
 * Receives the top-up request rows that TopupListRequest parsed.
 */
public interface TopupListCallback {
    void onResult(ArrayList<ReportItem> list);
}
