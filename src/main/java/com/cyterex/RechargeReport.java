/*
 * Shows a tabbed transaction report with one UtilityServicesFragment per service type. setupPager
 * creates a fragment for each title index, passing "0" as the second argument, and adds it to a
 * ReportPagerAdapter, which keeps fragments and titles in two parallel lists. onCreate installs
 * the crash handler if needed, sets up the toolbar and back button, fills the pager, and then
 * links the TabLayout so the tab labels come from getPageTitle. The tab listener moves the pager
 * to the chosen tab and logs its index.
 */
package com.cyterex;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyterex.util.CrashHandler;
import com.cyterex.ui.UtilityServicesFragment;

import java.util.ArrayList;
import java.util.List;

public class RechargeReport extends BaseActivity {
    /**
     * The order of these titles sets each tab's index, which is also the index passed to
     * UtilityServicesFragment.newInstance. "Gas Bill" is tab 5, so reordering the titles changes
     * which index each tab passes.
     */
    private static final String[] tabTitles = {"Mobile Recharge", "DTH", "PostPaid", "Electricity Bill",
            "Landline Bill", "Gas Bill", "Insurance", "Emi", "Water Bill", "Credit Card"};
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void setupPager(ViewPager pager) {
        ReportPagerAdapter rechargeAdapter = new ReportPagerAdapter(getSupportFragmentManager());
        // Ten titles give ten fragments, and all of them are created before the pager is shown.
        for (int i = 0; i < tabTitles.length; i++) {
            Fragment fragment = UtilityServicesFragment.newInstance(i, "0");
            rechargeAdapter.addFragment(fragment, tabTitles[i]);
        }
        // The adapter is set before setupWithViewPager below, so the tabs are built from its
        // titles at once.
        pager.setAdapter(rechargeAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_report);
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        setToolbarTitle(getResources().getString(R.string.trnreport));
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.pager);
        setupPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the chosen tab. The cases below only log a label, from TAB1
                // for position 0 through TAB9 for position 8.
                viewPager.setCurrentItem(tab.getPosition());
                switch(tab.getPosition()) {
                    case 0:
                        Log.e("TAG", "TAB1");
                        break;
                    case 1:
                        Log.e("TAG", "TAB2");
                        break;
                    case 2:
                        Log.e("TAG", "TAB3");
                        break;
                    case 3:
                        Log.e("TAG", "TAB4");
                        break;
                    case 4:
                        Log.e("TAG", "TAB5");
                        break;
                    case 5:
                        Log.e("TAG", "TAB6");
                        break;
                    case 6:
                        Log.e("TAG", "TAB7");
                        break;
                    case 7:
                        Log.e("TAG", "TAB8");
                        break;
                    case 8:
                        Log.e("TAG", "TAB9");
                        break;
                    case 9:

                }

            }
        });
    }

    /**
     * addFragment appends to both lists, so they stay the same length and one position indexes
     * both: getCount reads the fragment list and getPageTitle reads the titles.
     */
    private class ReportPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public Fragment getItem( int position)
        {
            // The fragments are created up front, so each position always returns the same
            // instance; FragmentPagerAdapter asks for it only when it has no fragment for that
            // position yet.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
