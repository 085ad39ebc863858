/*
 * Reacts to a group list reply by closing the shared progress dialog on the UI thread and
 * cancelling the "GetGroupList" request held by registration's groupTask.
 */
package com.cyterex;

import com.norvalia.BasePage;
import com.norvalia.callback.GroupListListener;
import com.norvalia.model.ListItem;

import java.util.ArrayList;

class GroupListCallback implements GroupListListener {
    final Registration registration;

    GroupListCallback(Registration registration) {
        this.registration = registration;
    }

    @Override
    public void onGroupListReceived(ArrayList<ListItem> arrayList) {

        // The received list itself is not read; only this cleanup runs.
        registration.runOnUiThread(BasePage::closeProgressDialog);

        registration.groupTask.cancelRequest("GetGroupList");
    }
}
