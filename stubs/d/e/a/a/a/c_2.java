// Stand-in for the custom-view dialog builder (minified names kept): e(title), d(icon), b(cancelable),
// c(view), then a() builds the dialog (class d.e.a.a.a.a) that c() shows and a() dismisses.
package d.e.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class c_2 {
    private final Context context;
    private String title;
    private int iconRes;
    private boolean cancelable = true;
    private View view;

    public c_2(Context context) {
        this.context = context;
    }

    /** title */
    public c_2 e(String title) {
        this.title = title;
        return this;
    }

    /** icon */
    public c_2 d(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /** cancelable */
    public c_2 b(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** content view */
    public c_2 c(View view) {
        this.view = view;
        return this;
    }

    /** build */
    public a a() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(cancelable);
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            builder.setView(view);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        return new a(dialog);
    }
}
