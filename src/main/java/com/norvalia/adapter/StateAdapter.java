package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.model.StateItem;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each state's name. Both the closed spinner and
 * the dropdown use the same layout, which must contain R.id.desc.
 */
public class StateAdapter extends ArrayAdapter<StateItem> {
    ArrayList<StateItem> items;
    int layoutRes;

    public StateAdapter(Context context, int resource, ArrayList<StateItem> objects) {
        super(context, resource, objects);
        this.items = objects;
        layoutRes = resource;
    }

    public View buildView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutRes, parent, false);
        TextView descView = (TextView) view.findViewById(R.id.desc);
        descView.setText(items.get(position).getStateName());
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
