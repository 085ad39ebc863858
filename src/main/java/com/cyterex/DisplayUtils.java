package com.cyterex;

import android.content.res.Resources;
import android.view.View;

/**
 * Sizes of the system bars, used to work out how much of the screen the keyboard covers.
 */
public class DisplayUtils {

    public static int statusBarHeight = dimen(Resources.getSystem(), "status_bar_height");

    public static int getNavigationBarHeight(View view) {
        return dimen(view.getResources(), "navigation_bar_height");
    }

    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
