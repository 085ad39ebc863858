package com.cyterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norvalia.common.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private static LoginActivity login(String user, String password, boolean remember) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.chkRem)).setChecked(remember);
        activity.findViewById(R.id.btn).performClick();
        return activity;
    }

    @Test
    public void goodLoginFillsTheSessionAndAsksForTheOtpOnANewDevice() throws Exception {
        LoginActivity activity = login(StandIn.MOBILE, StandIn.PASSWORD, true);
        StandIn.await(() -> activity.getFragmentManager().findFragmentByTag("dialog") != null);
        assertTrue(activity.getFragmentManager().findFragmentByTag("dialog") instanceof OtpDialog);
        assertEquals("5000.00|1500.00", SessionStore.getBalance());
        assertEquals(StandIn.MOBILE, SessionStore.getMobileNo());
        assertEquals("3", SessionStore.getMemberLevel());
        // remember me: the next start fills the fields in again
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(StandIn.MOBILE, ((EditText) next.findViewById(R.id.username)).getText().toString());
        assertEquals(StandIn.PASSWORD, ((EditText) next.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        login(StandIn.MOBILE, "Wrong1", false);
        assertEquals("Invalid Password", StandIn.awaitMessage());
    }
}
