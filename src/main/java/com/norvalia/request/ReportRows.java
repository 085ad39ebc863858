package com.norvalia.request;

import com.norvalia.model.ReportItem;

import java.util.ArrayList;

/**
 * The rows of the utility service report, shared by the screens that show them.
 */
public class ReportRows {

    public static ArrayList<ReportItem> rows = new ArrayList<>();
}
