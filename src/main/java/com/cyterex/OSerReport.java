/*
 * Lists the report rows held in the static ReportRows.rows through an OfflineReportAdapter, under
 * a colored action bar with a white title. The rows must be stored before this screen starts, as
 * OSerRptInput does, because onCreate reads them only once. The options menu depends on the member
 * level. Its items either open the recharge status through a new BasePage or send a local logout
 * broadcast on the "drawer_menu" action.
 */
package com.cyterex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConfig;
import com.norvalia.BasePage;
import com.norvalia.ui.DrawerActivity;
import com.norvalia.request.ReportRows;
import com.crashlytics.android.Crashlytics;
import com.cyterex.adapter.OfflineReportAdapter;
import com.cyterex.util.CrashHandler;

public class OSerReport extends DrawerActivity {

    ListView reportList;
    OfflineReportAdapter reportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oserreport);
        // A CrashHandler is installed only when the process-wide default is not one already.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in a font tag and parsed with Html.fromHtml so that it renders
        // white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.utility_service_report) + "</font>"));
        reportList = (ListView) findViewById(R.id.listTrnReport);
        reportAdapter = new OfflineReportAdapter(this, R.layout.offline_report_row, ReportRows.rows);
        reportList.setAdapter(reportAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater menuInflater = getMenuInflater();
            // Members whose level reaches AppConfig.levelCount get menu_rt, and lower levels get
            // only menu_signout; for example, level 3 with a count of 3 gets menu_rt. A
            // NumberFormatException is only logged, and true is returned either way.
            if (AppConfig.memberLevel >= AppConfig.levelCount)
                menuInflater.inflate(R.menu.menu_rt, menu);
            else
                menuInflater.inflate(R.menu.menu_signout, menu);
        } catch (NumberFormatException ex) {

            Crashlytics.logException(ex);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_recharge_status:
                BasePage basePage = new BasePage();
                basePage.openRechargeStatus(this);
                break;
            case R.id.action_signout:
                // Sign-out is not done here: a local broadcast carrying the logout label as
                // "menu_name" is sent for a receiver registered on "drawer_menu" to act on.
                Intent intent = new Intent("drawer_menu");
                intent.putExtra("menu_name",getResources().getString(R.string.btn_logout));
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
        }

        // true is returned for every item, including ids not matched above.
        return true;
    }
}
