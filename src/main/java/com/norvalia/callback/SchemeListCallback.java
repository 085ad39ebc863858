package com.norvalia.callback;

import com.norvalia.model.ListItem;

import java.util.ArrayList;

/**
 * Receives the scheme list once it has been loaded.
 */
public interface SchemeListCallback {
    void onSuccess(ArrayList<ListItem> items);
}
