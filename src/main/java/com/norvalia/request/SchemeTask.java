/*
 * Requests the scheme list (GMSL) through SoapCall.loadList without a progress dialog, reporting
 * failures under 363. Because it passes no table, nothing is stored locally and the list reaches
 * only the callback.
 */
package com.norvalia.request;

import android.content.Context;

import com.norvalia.callback.ListCallback;

/**
 * Loads the membership schemes over SOAP and hands them to the callback.
 */
public class SchemeTask {

    private final Context context;
    private final ListCallback callback;
    private final String idKey, nameKey;

    public SchemeTask(Context context, ListCallback callback, String idKey, String nameKey) {
        this.context = context;
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    public void sendRequest(String operation) {
        SoapCall.loadList(context, operation, SoapCall.mrreq("GMSL"), "363", null, idKey, nameKey, callback);
    }
}
