package com.cyterex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.model.ListItem;
import com.cyterex.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the registration lists, showing each entry's name. Both the closed spinner
 * and the dropdown use the same layout, which must contain R.id.desc.
 */
public class ItemAdapter extends ArrayAdapter<ListItem> {
    ArrayList<ListItem> items;
    int layoutRes;

    /**
     * isPattern tells a discount pattern list (true) from a group list (false); both show their
     * entries' names.
     */
    public ItemAdapter(Context context, int resource, ArrayList<ListItem> objects, boolean isPattern) {
        super(context, resource, objects);
        this.items = objects;
        layoutRes = resource;
    }

    public View buildView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutRes, parent, false);
        TextView descView = (TextView) view.findViewById(R.id.desc);
        descView.setText(items.get(position).getName());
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
}
