package com.norvalia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvalia.R;
import com.norvalia.model.OperatorItem;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each operator's name in the R.id.desc view of the given layout. The closed spinner and the
 * dropdown both use that layout; the model's toString() is the name.
 */
public class OperatorSpinnerAdapter extends ArrayAdapter<OperatorItem> {

    public OperatorSpinnerAdapter(Context context, int resource, ArrayList<OperatorItem> objects) {
        super(context, resource, R.id.desc, objects);
    }
}
