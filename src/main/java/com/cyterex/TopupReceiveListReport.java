/*
 * Opens the shared report layout with a white-titled action bar for received top-ups and hides its
 * outstanding-balance section. No data is loaded here.
 */
package com.cyterex;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import com.norvalia.BasePage;
import com.cyterex.util.CrashHandler;

public class TopupReceiveListReport extends BaseActivity {

    LinearLayout outstandingLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);
        // application crash handler
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprcv) + "</font>"));

        // The layout is shared with TopupListReport, which fills the outstanding text; here the
        // whole section is hidden.
        outstandingLayout = findViewById(R.id.outstandinglayout);
        outstandingLayout.setVisibility(View.GONE);

    }

  @Override
  protected void onPause() {
      super.onPause();
      // Closes any BasePage progress dialog when this screen pauses.
      BasePage.closeProgressDialog();
  }
}
