/*
 * Shows the server's notification strings in a list, or a no-data text when nothing usable comes
 * back. onCreate installs the crash handler when none of its kind is set and sets up the toolbar
 * and back button. Then, only when the internet is available, it starts a NotificationFetcher
 * whose callback switches between the list and the empty view and binds a TickerAdapter to the
 * returned strings. Exceptions thrown while starting the fetch are printed and sent to
 * Crashlytics.
 */
package com.cyterex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.callback.NotificationCallback;
import com.norvalia.request.NotificationFetcher;
import com.crashlytics.android.Crashlytics;
import com.cyterex.adapter.TickerAdapter;
import com.cyterex.util.CrashHandler;

import java.util.ArrayList;

public class NotificationList extends BaseActivity {
    ListView notificationList;
    TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        // The default handler is process-wide, so it is replaced only when it is not already a
        // CrashHandler; a CrashHandler installed by an earlier screen stays in place.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        setToolbarTitle(getResources().getString(R.string.notification_txt));
        toolbarActionView.setVisibility(View.GONE);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener((View view) -> getOnBackPressedDispatcher().onBackPressed());
        notificationList = (ListView) findViewById(R.id.list_report);
        emptyView = (TextView)findViewById(R.id.tv_no_data);
        try {
            // With no connection nothing is fetched and neither view's visibility is changed here.
            if (BasePage.isInternetAvailable(this))
                new NotificationFetcher(this, new NotificationCallback() {
                    @Override
                    public void onResult(ArrayList<String> list) {
                        // A null list and an empty list are handled alike: the list is hidden and
                        // the no-data text is shown.
                        if (list != null && !list.isEmpty()) {
                            notificationList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            TickerAdapter tickerAdapter = new TickerAdapter(NotificationList.this, R.layout.newsticker_list_item, list);
                            notificationList.setAdapter(tickerAdapter);
                        }else {
                            notificationList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }).fetch("GetNotificationsList");
        } catch (Exception e) {
            e.printStackTrace();

            Crashlytics.logException(e);
        }

    }

}
