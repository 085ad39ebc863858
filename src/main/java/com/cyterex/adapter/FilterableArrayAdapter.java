/*
 * Wraps a list of strings so a text filter can narrow it by case-insensitive substring match. The
 * constructor keeps the caller's list as the visible list and a separate copy as the unfiltered
 * source. The filter computes a new list on Filter's worker thread, then on the UI thread replaces
 * the visible list and notifies observers. getItem and getCount read the visible list, so after
 * filtering they report only the matching entries.
 */
package com.cyterex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Locale;

public class FilterableArrayAdapter extends ArrayAdapter<String> implements Filterable {

     /**
      * items is what getItem and getCount expose and is reassigned on each filter publish;
      * originalItems is the fixed source that every filter pass searches.
      */
     private ArrayList<String> items, originalItems;
     private ListFilter filter;

     public FilterableArrayAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> items) {
      super(context, resource, textViewResourceId, items);
      this.items = items;
      // A copy is taken here, so clearing the filter restores exactly the entries present at
      // construction, however many filters have been applied.
      originalItems = new ArrayList<String>(items);
     }

     @Override
     public String getItem(int position){
         return items.get(position);
     }

     @Override
     public int getCount() {
      return items.size();
     }

     @Override
     public Filter getFilter() {
      // Created lazily and reused, so repeated getFilter calls share one ListFilter and its lock.
      if (filter == null) filter = new ListFilter();
      return filter;
     }
     
     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
      return super.getView(position, convertView, parent);
     }

     private class ListFilter extends Filter{
      private Object lock = new Object();

      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
       FilterResults results = new FilterResults();
       if (originalItems == null) {
        synchronized (lock) {
         originalItems = new ArrayList<String>(items);
        }
       }
       // A null or empty constraint returns a fresh copy of every original entry, which undoes any
       // earlier filter.
       if (constraint == null || constraint.length() == 0) {
        synchronized (lock) {
         ArrayList<String> list = new ArrayList<String>(originalItems);
         results.values = list;
         results.count = list.size();
        }
       } else {
        // Both sides are lowercased with the default locale before contains(), e.g. constraint
        // "Ban" keeps "Urban" and "bank" but drops "Bread".
        String filterString = constraint.toString().toLowerCase(Locale.getDefault());

        ArrayList<String> unfilteredValues = originalItems;
        int k = unfilteredValues.size();

        // Sized to the full source, the largest possible number of matches.
        ArrayList<String> newValues = new ArrayList<String>(k);

        for (int i = 0; i < k; i++) {
         String item = unfilteredValues.get(i);
         if (item.toLowerCase(Locale.getDefault()).contains(filterString))
          newValues.add(item);
        }

        results.values = newValues;
        results.count = newValues.size();
       }

       return results;
      }

      @Override
      protected void publishResults(CharSequence constraint,FilterResults results) {
       if(results.values != null) {
        items = (ArrayList<String>) results.values;
       } else {
        items = new ArrayList<String>();
       }
       // With matches, observers are told the data changed; an empty result (count 0) sends an
       // invalidation instead.
       if (results.count > 0) {
        notifyDataSetChanged();
       } else {
        notifyDataSetInvalidated();
       }
      }

     }

    }
