/*
 * Shows two tabs built from activity intents, login first and enquiry second, and opens on login.
 * A LocalActivityManager is created from the saved state and then receives this activity's pause
 * and resume events. Tab changes only print the new tab ID.
 */
package com.cyterex;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class LoginEnquiryTab extends TabActivity implements TabHost.OnTabChangeListener {
	Intent intent;
    TabHost.TabSpec tab1Spec;
    TabHost.TabSpec tab2Spec;
    TabHost tabHost;
    LocalActivityManager activityManager;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

		if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.cyterex.util.CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new com.cyterex.util.CrashHandler(this));
		}

        activityManager = new LocalActivityManager(this, false);
        activityManager.dispatchCreate(savedInstanceState);

        tabHost = (TabHost)findViewById(android.R.id.tabhost);

        tab1Spec = tabHost.newTabSpec("tab1");
        tab2Spec = tabHost.newTabSpec("tab2");
        // One intent field is reused: it points to LoginActivity for the first tab, then is
        // reassigned to Enquiry for the second.
        intent = new Intent().setClass(this, LoginActivity.class);
        tab1Spec.setIndicator(getResources().getString(R.string.btn_login));
        tab1Spec.setContent(intent);
        tabHost.addTab(tab1Spec);

        intent = new Intent().setClass(this, Enquiry.class);
        tab2Spec.setIndicator(getResources().getString(R.string.enquiry));
        tab2Spec.setContent(intent);
        tabHost.addTab(tab2Spec);

        tabHost.setCurrentTab(0);

	}

    @Override
    protected void onPause() {
    	super.onPause();
        // isFinishing tells the manager whether its activities are ending along with this one.
        activityManager.dispatchPause(isFinishing());
    }

	@Override
    protected void onResume() {
        super.onResume();
        activityManager.dispatchResume();
    }

	@Override
	public void onTabChanged(String tabId) {

		System.out.println(tabId);
	}

}
