package com.norvalia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvalia.R;
import com.norvalia.model.StateItem;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each state's name in the R.id.desc view of the given layout. The closed spinner and the
 * dropdown both use that layout; the model's toString() is the name.
 */
public class StateAdapter extends ArrayAdapter<StateItem> {

    public StateAdapter(Context context, int resource, ArrayList<StateItem> objects) {
        super(context, resource, R.id.desc, objects);
    }
}
