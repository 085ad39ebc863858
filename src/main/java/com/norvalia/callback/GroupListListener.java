package com.norvalia.callback;

import com.norvalia.model.ListItem;

import java.util.ArrayList;

/**
 * Receives the group list once it has been loaded.
 */
public interface GroupListListener {
    void onGroupListReceived(ArrayList<ListItem> list);
}
