/*
 * Feeds a spinner from SpinnerItem objects and shows each item's label. getView and
 * getDropDownView both go through buildView, so the closed spinner and its list look the same.
 * Each row is inflated fresh from the constructor's layout, whose TextView with id desc receives
 * the text.
 */
package com.cyterex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.model.SpinnerItem;
import com.cyterex.R;

import java.util.ArrayList;

public class LabelSpinnerAdapter extends ArrayAdapter<SpinnerItem> {
    ArrayList<SpinnerItem> items;
    /**
     * The layout inflated for every row; it must contain a TextView with id desc.
     */
    int        layoutRes;

    public LabelSpinnerAdapter(Context context, int resource, ArrayList<SpinnerItem> objects) {
        super(context, resource, objects);
        this.items = objects;
        layoutRes = resource;
    }

    /**
     * Ignores convertView and always inflates a new row, then reads the item at position from the
     * list given to the constructor.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutRes, parent, false);
        ItemHolder holder = new ItemHolder();
        holder.descView = (TextView) view.findViewById(R.id.desc);

        SpinnerItem item = items.get(position);

        // Uses getLabel(), where HintSpinnerAdapter uses getHint(); otherwise the two adapters
        // behave alike.
        holder.descView.setText(item.getLabel());

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return buildView(position, convertView, parent);
    }

    static class ItemHolder {
        TextView   descView;
    }
}
