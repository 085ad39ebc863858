package com.cyterex.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter over the status labels. The superclass writes each label into the text view
 * textViewResourceId of the given layout, for the closed spinner and the dropdown alike.
 */
public class StatusAdapter extends ArrayAdapter<String> {

    public StatusAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
