// Stand-in for the custom-view dialog builder: setTitle, setIcon, setCancelable, setView, then build()
// makes the CustomViewDialog that show() shows and dismiss() dismisses.
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CustomViewDialogBuilder {
    private final Context context;
    private String title;
    private int iconRes;
    private boolean cancelable = true;
    private View view;

    public CustomViewDialogBuilder(Context context) {
        this.context = context;
    }

    public CustomViewDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomViewDialogBuilder setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public CustomViewDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CustomViewDialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public CustomViewDialog build() {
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
        return new CustomViewDialog(dialog);
    }
}
