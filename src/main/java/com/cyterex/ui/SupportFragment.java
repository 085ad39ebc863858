/*
 * Shows the fixed customer care number and e-mail address underlined, and turns taps on them into
 * a dial screen or a mail compose chooser. The number and the address are written as literals both
 * in the displayed text and in the intents, so changing either means editing each place.
 */
package com.cyterex.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyterex.R;

/**
 * HomePage's Support tab: the customer care number (tap to dial) and e-mail (tap to compose),
 * the same contacts the login page shows.
 */
public class SupportFragment extends Fragment {

    TextView careNumberView, careEmailView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.supportfragment, container, false);
        careNumberView = (TextView) rootView.findViewById(R.id.support_care_no);
        careEmailView = (TextView) rootView.findViewById(R.id.support_care_email);

        // Html.fromHtml turns the u tags into an underline span.
        careNumberView.setText(Html.fromHtml("<u>" + "5550100123" + "</u>"));
        careEmailView.setText(Html.fromHtml("<u>" + "support@payservice.example" + "</u>"));

        careNumberView.setOnClickListener(v -> {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "5550100123", null));
            startActivity(intent);
        });
        careEmailView.setOnClickListener(v -> {
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@payservice.example" });
                // Limiting the intent to the Gmail package means no other mail app can handle it.
                emailIntent.setPackage("com.google.android.gm");
                startActivity(Intent.createChooser(emailIntent, "Select App To Compose Mail"));
            } catch (Exception e) {
                // Any exception from building or starting the chooser ends here and shows only
                // this toast.
                Toast.makeText(getActivity(), "Gmail app is not installed", Toast.LENGTH_SHORT).show();
            }
        });
        return rootView;
    }
}
