/*
 * Robolectric smoke tests for app start. One test builds the login screen and checks the starting
 * state of its fields, footer and support number. The other reads every activity that the package
 * manifest declares and drives each one through create, start and resume. That loop collects
 * failures instead of throwing them, so a single run reports every screen that fails, not only the
 * first.
 */
package com.cyterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void loginScreenShowsItsFields() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", ((EditText) activity.findViewById(R.id.username)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.password)).getText().toString());
        assertEquals("Version : 3.0", ((TextView) activity.findViewById(R.id.footer_login)).getText().toString());
        assertEquals("5550100123", ((TextView) activity.findViewById(R.id.tv_cust_care_no)).getText().toString());
        assertTrue(!((CheckBox) activity.findViewById(R.id.chkRem)).isChecked());
    }

    @Test
    public void everyScreenInTheManifestStarts() throws Exception {
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.cyterex", PackageManager.GET_ACTIVITIES).activities;
        // Requiring more than 30 entries keeps an empty or short lookup from letting the loop
        // below pass without starting anything.
        assertTrue(activities.length > 30);
        StringBuilder failed = new StringBuilder();
        for (ActivityInfo info : activities) {
            // Throwable is caught instead of Exception, so errors such as a missing resource or a
            // linkage failure in one screen are recorded and the loop goes on to the next.
            try {
                // asSubclass throws ClassCastException for a declared class that is not an
                // Activity; that lands in the catch and is reported like a start failure.
                Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
                // the money-transfer screens are opened with their service type, as the home grids do
                Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("SPTP", "5")).setup();
            } catch (Throwable e) {
                e.printStackTrace();
                failed.append(info.name).append(": ").append(e).append('\n');
            }
        }
        // Comparing with the empty string puts every failed screen and its exception, one per
        // line, into the assertion message.
        assertEquals("", failed.toString());
    }
}
