package com.norvalia.request;

import com.norvalia.model.ReportItem;

import java.util.ArrayList;

/**
 * The rows of the utility service report: OSerRptInput loads the selected day's transactions into
 * them (GetTransactionReport) and OSerReport lists them.
 */
public class ReportRows {

    public static ArrayList<ReportItem> rows = new ArrayList<>();
}
