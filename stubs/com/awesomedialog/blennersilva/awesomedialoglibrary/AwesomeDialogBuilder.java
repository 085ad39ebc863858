// Stand-in for the Awesome Dialog library's shared builder: title, message, coloured icon circle and
// cancelability, shown as an android.app.AlertDialog whose buttons run their Closures and close it.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

@SuppressWarnings("unchecked")
public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {
    protected final Context context;
    private String title;
    private String message;
    private int circleColorRes;
    private int iconRes;
    private int iconColorRes;
    private boolean cancelable = true;

    protected AwesomeDialogBuilder(Context context) {
        this.context = context;
    }

    public T setTitle(String title) {
        this.title = title;
        return (T) this;
    }

    public T setMessage(String message) {
        this.message = message;
        return (T) this;
    }

    public T setColoredCircle(int colorRes) {
        this.circleColorRes = colorRes;
        return (T) this;
    }

    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        this.iconRes = drawableRes;
        this.iconColorRes = colorRes;
        return (T) this;
    }

    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return (T) this;
    }

    /** Adds this dialog's buttons to the builder. */
    protected abstract void addButtons(AlertDialog.Builder builder);

    /** Colours the shown dialog's buttons. */
    protected abstract void styleButtons(AlertDialog dialog);

    /**
     * The dialog is a plain android.app.AlertDialog, so the coloured circle and icon are merged
     * into its title icon rather than drawn in the library's own dialog layout.
     */
    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        Drawable icon = buildIcon();
        if (icon != null) {
            builder.setIcon(icon);
        }
        addButtons(builder);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        styleButtons(dialog);
        return dialog;
    }

    /** The icon tinted with its colour, drawn over a circle of the circle colour. */
    private Drawable buildIcon() {
        if (iconRes == 0) {
            return null;
        }
        Drawable icon = context.getResources().getDrawable(iconRes, context.getTheme()).mutate();
        if (iconColorRes != 0) {
            icon.setTint(context.getColor(iconColorRes));
        }
        if (circleColorRes == 0) {
            return icon;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(context.getColor(circleColorRes));
        return new LayerDrawable(new Drawable[]{circle, icon});
    }

    protected DialogInterface.OnClickListener run(final Closure closure) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (closure != null) {
                    closure.exec();
                }
            }
        };
    }

    protected void colour(Button button, int backgroundColorRes, int textColorRes) {
        if (button == null) {
            return;
        }
        if (backgroundColorRes != 0) {
            button.setBackgroundColor(context.getColor(backgroundColorRes));
        }
        if (textColorRes != 0) {
            button.setTextColor(context.getColor(textColorRes));
        }
    }
}
