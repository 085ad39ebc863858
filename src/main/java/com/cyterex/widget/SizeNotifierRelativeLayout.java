/*
 * Reports an estimated on-screen keyboard height to a listener after each layout pass. It does
 * this by comparing the window's visible frame with the root view's height minus the status and
 * navigation bars.
 */
package com.cyterex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyterex.DisplayUtils;

public class SizeNotifierRelativeLayout extends RelativeLayout {

    private Rect visibleFrame = new Rect();
    public OnSizeChangedListener sizeListener;



    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (sizeListener != null) {
            final View rootView = this.getRootView();
            int usableViewHeight = rootView.getHeight() - DisplayUtils.statusBarHeight - DisplayUtils.getNavigationBarHeight(rootView);
            this.getWindowVisibleDisplayFrame(visibleFrame);
            // For example, root 2000, status bar 60 and navigation bar 120 give 1820 usable. A
            // visible frame from 60 to 1100 spans 1040, so the listener receives 780.
            int keyboardHeight = usableViewHeight - (visibleFrame.bottom - visibleFrame.top);
            sizeListener.onSizeChanged(keyboardHeight);
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int height);
    }

}
