/*
 * Backs an autocomplete firm box with MemberInfo rows. The constructor keeps the caller's list as
 * the shown list and copies it as the full set. MemberFilter searches that copy, and
 * publishResults swaps the shown list for the matches; getItem, getCount and getView then read the
 * swapped list. convertResultToString decides the text placed in the box when a row is chosen.
 */
package com.cyterex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.model.MemberInfo;
import com.cyterex.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Member suggestions for a firm search box. Each row shows the firm name with the member's name
 * and code; typing narrows the rows to members whose firm name, member name, mobile number or
 * code contains the text, ignoring case, and picking one puts its firm name in the box.
 * getItem and getCount read the narrowed list.
 */
public class FirmSuggestionAdapter extends ArrayAdapter<MemberInfo> {
    /**
     * items is what the dropdown shows and changes with each filter pass; originalItems is the
     * fixed full set that every search starts from.
     */
    private ArrayList<MemberInfo> items, originalItems;
    private int layoutRes;
    private MemberFilter filter;

    public FirmSuggestionAdapter(Context context, int resource, ArrayList<MemberInfo> objects) {
        super(context, resource, objects);
        layoutRes = resource;
        items = objects;
        // Copied once here, so members added to the caller's list later are never searched.
        originalItems = new ArrayList<MemberInfo>(objects);
    }

    @Override
    public MemberInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        MemberInfo member = items.get(position);
        ((TextView) view.findViewById(R.id.tv_firm_name)).setText(member.getFirmName());
        ((TextView) view.findViewById(R.id.tv_member_detail)).setText(member.getMemberName() + " (" + member.getMemberCode() + ")");
        return view;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so every search goes through the same filter.
        if (filter == null) filter = new MemberFilter();
        return filter;
    }

    private class MemberFilter extends Filter {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // This is the text the box receives when a suggestion is picked.
            return ((MemberInfo) resultValue).getFirmName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the filter's worker thread and only reads originalItems, building a new list
            // rather than editing the shown one.
            FilterResults results = new FilterResults();
            ArrayList<MemberInfo> newValues = new ArrayList<MemberInfo>();
            // A null or empty entry brings back the full set.
            if (constraint == null || constraint.length() == 0) {
                newValues.addAll(originalItems);
            } else {
                // The entry and each field are both lower-cased with the default locale, so typing
                // "RAM" finds a firm named "Shri Ram Traders".
                String filterString = constraint.toString().toLowerCase(Locale.getDefault());
                for (MemberInfo member : originalItems) {
                    if (contains(member.getFirmName(), filterString)
                            || contains(member.getMemberName(), filterString)
                            || contains(member.getMobileNo(), filterString)
                            || contains(member.getMemberCode(), filterString)) {
                        newValues.add(member);
                    }
                }
            }
            results.values = newValues;
            results.count = newValues.size();
            return results;
        }

        private boolean contains(String value, String filterString) {
            // A null field simply does not match; the member can still match on its other fields.
            return value != null && value.toLowerCase(Locale.getDefault()).contains(filterString);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread, where the shown list becomes the new result list.
            items = (ArrayList<MemberInfo>) results.values;
            // With no match the data is reported as invalidated instead of changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
