package com.norvalia.callback;

import com.norvalia.model.ListItem;

import java.util.ArrayList;

/**
 * Receives the id/name entries a registration list task (pattern, group, scheme) loaded.
 */
public interface ListCallback {
    void onListLoaded(ArrayList<ListItem> list);
}
