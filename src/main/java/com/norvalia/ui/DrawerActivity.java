package com.norvalia.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.BasePage;
import com.norvalia.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Screen base with the app menu: Back on a screen that set an exit callback asks that callback
 * (e.g. to confirm leaving the app), and menu entries sent as a "drawer_menu" broadcast (the
 * entry's label in "menu_name") are acted on by the screen that called initMenu.
 */
public class DrawerActivity extends BasePage {

    public interface ExitCallback {
        void onExit();
    }

    private static final Map<Context, ExitCallback> exitCallbacks = new WeakHashMap<>();

    private BroadcastReceiver menuReceiver;

    /** Back on the given screen calls the callback instead of closing the screen. */
    public static void setExitCallback(Context context, ExitCallback callback) {
        exitCallbacks.put(context, callback);
    }

    /** Listens for menu entries chosen on any screen; the logout entry signs out. */
    public void initMenu(final Activity activity) {
        if (menuReceiver != null) {
            return;
        }
        menuReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String menuName = intent.getStringExtra("menu_name");
                if (activity.getResources().getString(R.string.btn_logout).equals(menuName)) {
                    signOut(activity);
                }
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(menuReceiver, new IntentFilter("drawer_menu"));
    }

    @Override
    public void onBackPressed() {
        ExitCallback callback = exitCallbacks.get(this);
        if (callback != null) {
            callback.onExit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (menuReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(menuReceiver);
            menuReceiver = null;
        }
        exitCallbacks.remove(this);
        super.onDestroy();
    }
}
