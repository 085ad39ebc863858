package com.norvalia.request;

import android.content.Context;

import com.norvalia.HelperLib.DbHelper;
import com.norvalia.callback.ListCallback;

/**
 * Loads the discount patterns over SOAP into the local pattern table (read back by the
 * registration form) and hands them to the callback.
 */
public class PatternTask {

    private final Context context;
    private final ListCallback callback;
    private final String idKey, nameKey;

    public PatternTask(Context context, ListCallback callback, String idKey, String nameKey) {
        this.context = context;
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    /** mode says which patterns are wanted (0 all). */
    public void sendRequest(String operation, int mode) {
        SoapCall.loadList(context, operation, SoapCall.mrreq("GPL", "MODE", String.valueOf(mode)), "361",
                DbHelper.patternTable, idKey, nameKey, callback);
    }
}
