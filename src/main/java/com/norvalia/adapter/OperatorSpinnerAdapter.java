package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.model.OperatorItem;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each operator's name. Both the closed spinner and
 * the dropdown use the same layout, which must contain R.id.desc.
 */
public class OperatorSpinnerAdapter extends ArrayAdapter<OperatorItem> {
    ArrayList<OperatorItem> items;
    int layoutRes;

    public OperatorSpinnerAdapter(Context context, int resource, ArrayList<OperatorItem> objects) {
        super(context, resource, objects);
        this.items = objects;
        layoutRes = resource;
    }

    public View buildView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutRes, parent, false);
        TextView descView = (TextView) view.findViewById(R.id.desc);
        descView.setText(items.get(position).getOperatorName());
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
