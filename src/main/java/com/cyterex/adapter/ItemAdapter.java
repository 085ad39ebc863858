package com.cyterex.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cyterex.R;
import com.norvalia.model.ListItem;

import java.util.ArrayList;

/**
 * Spinner adapter for the registration lists (discount patterns, groups), showing each entry's name
 * in the R.id.desc view of the given layout. The closed spinner and the
 * dropdown both use that layout; the model's toString() is the name.
 */
public class ItemAdapter extends ArrayAdapter<ListItem> {

    public ItemAdapter(Context context, int resource, ArrayList<ListItem> objects, boolean isPattern) {
        super(context, resource, R.id.desc, objects);
    }
}
