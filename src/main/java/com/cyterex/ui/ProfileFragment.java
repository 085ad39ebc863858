/*
 * Fills the Profile tab's text views once, in onCreateView, from SessionStore values stored at
 * login. Nothing refreshes them while the view exists, so a balance change shows only when the
 * view is created again.
 */
package com.cyterex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvalia.common.SessionStore;
import com.cyterex.R;

/**
 * HomePage's Profile tab: the logged-in member's values as the login reply stored them in the
 * session.
 */
public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Balance and discount follow HomeFragment's format, the rupees string, a space and then
        // the stored text.
        View rootView = inflater.inflate(R.layout.profilefragment, container, false);
        ((TextView) rootView.findViewById(R.id.profile_mobile)).setText(SessionStore.getMobileNo());
        ((TextView) rootView.findViewById(R.id.profile_email)).setText(SessionStore.getEmail());
        ((TextView) rootView.findViewById(R.id.profile_city)).setText(SessionStore.getCity());
        ((TextView) rootView.findViewById(R.id.profile_pincode)).setText(SessionStore.getPincode());
        ((TextView) rootView.findViewById(R.id.profile_balance)).setText(getString(R.string.rupees) + " " + SessionStore.getBalance());
        ((TextView) rootView.findViewById(R.id.profile_discount)).setText(getString(R.string.rupees) + " " + SessionStore.getDiscount());
        return rootView;
    }
}
