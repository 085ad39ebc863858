/*
 * Shows the outstanding balance held statically by TopupListRequest under an action bar titled for
 * the top-up list. The options menu offered depends on the member level. No request is made here;
 * the text reflects whatever outstandingBalance holds when onCreate runs.
 */
package com.cyterex;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConfig;
import com.norvalia.BasePage;
import com.norvalia.request.TopupListRequest;
import com.crashlytics.android.Crashlytics;
import com.cyterex.util.CrashHandler;

public class TopupListReport extends BaseActivity {

    TextView outstandingText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);
        // application crash handler
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in a font tag so Html.fromHtml renders it in white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuplist) + "</font>"));

        outstandingText = findViewById(R.id.txt_outstanding);
        // Read once; later changes to outstandingBalance do not update this view.
        outstandingText.setText(TopupListRequest.outstandingBalance);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try{
            MenuInflater inflater = getMenuInflater();
            // menu_rt is inflated when memberLevel is at least levelCount, otherwise the sign-out
            // menu. A NumberFormatException is only logged, and the method still returns true.
            if(AppConfig.memberLevel >= AppConfig.levelCount)
                inflater.inflate(R.menu.menu_rt, menu);
            else
                inflater.inflate(R.menu.menu_signout, menu);
        }catch (NumberFormatException ex)
        {
            Crashlytics.logException(ex);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only sign-out and recharge status are acted on. Returning true for every id marks all
        // selections as handled.
        int id = item.getItemId();

        if (id== R.id.action_signout) {
            signOut(this);
        } else if (id== R.id.action_recharge_status) {
            openRechargeStatus(this);
        }

        return true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes any BasePage progress dialog when the screen pauses.
        BasePage.closeProgressDialog();
    }
}
