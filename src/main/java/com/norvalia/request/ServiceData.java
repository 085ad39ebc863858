package com.norvalia.request;

import com.norvalia.model.ReportItem;

import java.util.ArrayList;

/**
 * The transaction rows the services report (one tab per service type) lists: those of the last
 * transaction report loaded (TransactionReportRequest).
 */
public class ServiceData {

    public static ArrayList<ReportItem> serviceItems = new ArrayList<>();
}
