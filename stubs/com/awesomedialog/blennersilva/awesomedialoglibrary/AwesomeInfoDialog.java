// Stand-in for the Awesome Dialog library's info dialog: coloured positive and negative buttons that run their Closures.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Keeps the texts, colours and Closures for two buttons and sets them on a plain AlertDialog; the
 * positive button is always added, with OK as its default text, while the negative one needs its
 * text set first.
 */
public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {
    private String positiveText = "OK";
    private int positiveBackgroundColorRes;
    private int positiveTextColorRes;
    private Closure positiveClick;
    private String negativeText;
    private int negativeBackgroundColorRes;
    private int negativeTextColorRes;
    private Closure negativeClick;

    public AwesomeInfoDialog(Context context) {
        super(context);
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        this.positiveText = text;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        this.positiveBackgroundColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        this.positiveTextColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        this.positiveClick = closure;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        this.negativeText = text;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        this.negativeBackgroundColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        this.negativeTextColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        this.negativeClick = closure;
        return this;
    }

    @Override
    protected void addButtons(AlertDialog.Builder builder) {
        builder.setPositiveButton(positiveText, run(positiveClick));
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, run(negativeClick));
        }
    }

    @Override
    protected void styleButtons(AlertDialog dialog) {
        colour(dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveBackgroundColorRes, positiveTextColorRes);
        colour(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeBackgroundColorRes, negativeTextColorRes);
    }
}
