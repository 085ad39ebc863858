/*
 * Shows the utility services of one category as a searchable list. newInstance stores a tab
 * position in the arguments, onCreate maps that position to a service code, and onCreateView binds
 * the views and calls loadServices. That builds a ServiceFilter over ServiceData.serviceItems,
 * whose constructor filters by the code at once on the calling thread. It then either fills the
 * RecyclerView or shows the not-found text, and wires the search box to narrow the shown list by
 * name or SMS code.
 */
package com.cyterex.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.request.ServiceData;
import com.norvalia.model.ServiceInfo;
import com.cyterex.R;
import com.cyterex.adapter.ServiceListAdapter;

import java.util.ArrayList;

public class UtilityServicesFragment extends Fragment {
    RecyclerView serviceList;
    EditText searchBox;
    TextView notFoundView;
    /**
     * Category code derived from the tab position in onCreate; compared against each service's
     * type in ServiceFilter.
     */
    private String serviceCode;

    public UtilityServicesFragment() {
    }

    /**
     * Puts position into the arguments bundle that onCreate reads; a fragment made through the
     * empty constructor has no arguments for onCreate to read.
     */
    public static UtilityServicesFragment newInstance(int position, String serviceCode) {
        UtilityServicesFragment fragment = new UtilityServicesFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The filter object is not kept: all its work, including filling the list and attaching the
     * search listener, happens inside its constructor. This needs serviceCode from onCreate and
     * the views from onCreateView to be set first.
     */
    public void loadServices() {

        new ServiceFilter(ServiceData.serviceItems);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the arguments set by newInstance; arguments are restored with the fragment, so
        // the position survives re-creation.
        int position = getArguments().getInt("position");

        // Maps the tab position to the service code the list is filtered by
        switch (position) {
            case 0:

                serviceCode = "1";
                break;

            case 1:

                serviceCode = "2";
                break;

            case 2:

                serviceCode = "3";
                break;

            case 3:

                serviceCode = "14";
                break;

            case 4:

                serviceCode = "17";
                break;

            case 5:

                serviceCode = "11";
                break;

            case 6:

                serviceCode = "18";
                break;

            case 7:

                serviceCode = "26";
                break;

            case 8:

                serviceCode = "19";
                break;

            case 9:

                serviceCode = "43";
                break;


            // Any position outside 0 to 9 gets code "0", which keeps only services whose type is
            // exactly "0".
            default:

                serviceCode = "0";
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.utilityservices_fragment, container, false);
        serviceList = (RecyclerView) rootView.findViewById(R.id.utilityservice_list);
        notFoundView = (TextView) rootView.findViewById(R.id.service_not_found);
        searchBox = (EditText) rootView.findViewById(R.id.etSearch);
        loadServices();
        return rootView;
    }

    /**
     * Used only for its performFiltering logic, which updates the views directly. The instance is
     * never stored, so filter() is never called on it and publishResults never runs.
     */
    class ServiceFilter extends Filter {
        ArrayList<ServiceInfo> services;
        ArrayList<ServiceInfo> filtered;

        /**
         * filtered starts as a copy of services, but the performFiltering call just below clears
         * and refills it using serviceCode.
         */
        public ServiceFilter(ArrayList<ServiceInfo> services) {
            this.services = services;
            filtered = new ArrayList<ServiceInfo>(services);
            performFiltering(serviceCode);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The same list is cleared and reused on each run, and results.values refers to this
            // instance rather than a copy.
            filtered.clear();
            final FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() != 0) {

                // Matching compares the whole service type case-insensitively. For example, code
                // "14" keeps a service of type "14" but not one of type "140". A null or empty
                // constraint keeps every service.
                String filterString = constraint.toString().toUpperCase().trim();

                for (ServiceInfo service : services) {
                    if (service.getServiceType().toUpperCase().equals(filterString)) {
                        filtered.add(service);
                    }
                }
            } else {
                filtered.addAll(services);
            }
            results.values = filtered;
            results.count = filtered.size();
            // Only a non-empty result gets an adapter and a search listener. An empty one just
            // swaps in the not-found text, so typing in the search box then changes nothing.
            if (!filtered.isEmpty()) {
                serviceList.setVisibility(View.VISIBLE);
                notFoundView.setVisibility(View.GONE);
                final ServiceListAdapter adapter = new ServiceListAdapter(getContext(), filtered, R.layout.trnreport_custom_row);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                serviceList.setLayoutManager(mLayoutManager);
                serviceList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                serviceList.setAdapter(adapter);

                // Searches only within filtered, the category's services, and never changes
                // filtered itself.
                searchBox.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence oldText, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence newText, int start, int before, int count) {
                        // Input is trimmed and lowercased, then compared against lowercased names
                        // and SMS codes. For example, " Gas " keeps a service named "Gas Bill" or
                        // one whose SMS code contains "gas".
                        String text = newText.toString().trim().toLowerCase();
                        ArrayList<ServiceInfo> nFilt = new ArrayList<ServiceInfo>();
                        if (text.isEmpty()) {
                            // Empty search text restores the full category list.
                            adapter.replaceItems(filtered);
                        } else {
                            for (int i = 0; i < filtered.size(); i++) {

                                if (filtered.get(i).getServiceName().toLowerCase().contains(text)
                                        || filtered.get(i).getSmsCode().toLowerCase().contains(text)) {
                                    nFilt.add(filtered.get(i));
                                }
                            }
                            adapter.replaceItems(nFilt);
                        }
                    }
                });
            } else {
                notFoundView.setVisibility(View.VISIBLE);
                serviceList.setVisibility(View.GONE);
            }
            return results;
        }

        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {
        }

    }

}
