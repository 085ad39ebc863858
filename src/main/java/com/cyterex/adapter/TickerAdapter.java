package com.cyterex.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cyterex.R;

import java.util.ArrayList;

/**
 * List of news or notification texts, one per row. The given layout must contain R.id.tv_ticker,
 * which the superclass fills with each text.
 */
public class TickerAdapter extends ArrayAdapter<String> {

    public TickerAdapter(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, R.id.tv_ticker, objects);
    }
}
