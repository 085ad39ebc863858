package com.norvalia.listener;

import com.norvalia.model.ReportItem;

import java.util.ArrayList;

/**
 * Called back once a request has been handled: login (ApiRequest) hands back the server's status
 * code ("0" for success), the topup list requests hand back the rows they read.
 */
public interface ResponseListener {

    default void onResponse(String statusCode) {
    }

    default void onResponse(ArrayList<ReportItem> list) {
    }
}
