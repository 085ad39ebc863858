package com.cyterex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvalia.AppConfig;
import com.norvalia.request.NewsRequest;
import com.cyterex.adapter.TickerAdapter;
import com.cyterex.util.CrashHandler;

/**********************************************************************
 * This class will show list of all the news
 ***********************************************************************/
public class NewsTickerActivity extends BaseActivity {

    ListView tickerList;
    ImageView backButton;

    /*
     * Function Name     : onCreate()
     * Arguments         : savedInstanceState
     * Return Type       : void
     * Functionality     : this is initialize method and called by android OS
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        // Install the crash handler only when the current default is not already one, so reopening
        // this screen does not wrap a new handler each time.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        setToolbarTitle(getResources().getString(R.string.news));
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        tickerList = (ListView)findViewById(R.id.list_report);
        // The adapter shows the shared NewsRequest.newsList as it stands now; this screen fetches
        // no news itself.
        TickerAdapter tickerAdapter = new TickerAdapter(this, R.layout.newsticker_list_item, NewsRequest.newsList);
        tickerList.setAdapter(tickerAdapter);
    }

    /*
     * Function Name     : onCreateOptionsMenu()
     * Arguments         : menu
     * Return Type       : boolean
     * Functionality     : Initialize the contents of the Activity's standard options menu.
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Users at or above the retailer level get the retailer menu with recharge status; lower
        // levels see only sign out.
        if(AppConfig.memberLevel >= AppConfig.levelCount)
            menuInflater.inflate(R.menu.menu_rt, menu);
        else
            menuInflater.inflate(R.menu.menu_signout, menu);
        return true;
    }

    /*
     * Function Name     : onOptionsItemSelected()
     * Arguments         : item
     * Return Type       : boolean
     * Functionality     : This hook is called whenever an item in your options menu is selected.
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_recharge_status:
                openRechargeStatus(this);
                break;
            case R.id.action_signout:
                signOut(this);
                break;
        }

        // Returns true for every item, including ids not matched above, so no selection is passed
        // on to the default handling.
        return true;
    }

}
