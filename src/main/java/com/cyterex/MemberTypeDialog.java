/*
 * Lets the user pick one of four member types from a list dialog and writes both its numeric code
 * and its label into static fields of Enquiry. onCreateView inflates the layout and finds the
 * list, and onActivityCreated then fills it from memberTypes and registers this dialog as the
 * click listener, so the list must be found before it is used. A click maps the label to a code,
 * stores it and dismisses the dialog.
 */
package com.cyterex;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** Dialog for choosing the member type on the enquiry form.
 *
 */

public class MemberTypeDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    ListView listView;
    /**
     * Labels shown in the list; each must equal a case string in onItemClick, because codes are
     * chosen by text, not by position.
     */
    String[] memberTypes = {"Super Distributor", "Distributor", "Retailer", "End User"};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, memberTypes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customdialoglayout, null, false);
        listView = (ListView) view.findViewById(R.id.dialoglist);
        getDialog().setTitle("Memebr Type");

        return view;

    }


    //stores the code of the chosen member type and shows its label on the enquiry form
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        String val = memberTypes[position];
        String str = "";
        // For example, tapping "Retailer" gives str "3"; a label with no matching case leaves str
        // empty.
        switch (val) {
            case "Super Distributor":
                str = "1";
                break;
            case "Distributor":
                str = "2";
                break;
            case "Retailer":
                str = "3";
                break;
            case "End User":
                str = "4";
                break;

        }

        // With an empty str no case matches, so Enquiry.memberType keeps its earlier value while
        // the label below is still shown.
        switch (str) {
            case "1":
                Enquiry.memberType = "1";
                break;
            case "2":
                Enquiry.memberType = "2";
                break;
            case "3":
                Enquiry.memberType = "3";
                break;
            case "4":
                Enquiry.memberType = "4";
                break;

        }

        Enquiry.memberTypeText.setText(memberTypes[position]);
        getDialog().dismiss();
    }
}
