package com.norvalia.request;

import android.content.Context;

import com.norvalia.AppController;
import com.norvalia.HelperLib.DbHelper;
import com.norvalia.callback.ListCallback;

/**
 * Loads the member groups over SOAP into the local group table (read back by the registration
 * form) and hands them to the callback. The request is queued under the operation name.
 */
public class GroupTask {

    private final Context context;
    private final ListCallback callback;
    private final String idKey, nameKey;

    public GroupTask(Context context, ListCallback callback, String idKey, String nameKey) {
        this.context = context;
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    public void sendRequest(String operation) {
        SoapCall.loadList(context, operation, SoapCall.mrreq("GGL"), "362", DbHelper.groupTable, idKey, nameKey, callback);
    }

    /** Cancels the queued requests carrying this tag (the operation name). */
    public void cancelRequest(String tag) {
        AppController.getInstance().getRequestQueue().cancelAll(tag);
    }
}
