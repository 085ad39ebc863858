// Stand-in for the Awesome Dialog library's success dialog: a coloured positive button that runs its Closure.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Keeps one button's text (OK by default), its background and text colours and its Closure, and
 * sets them on the positive button of a plain AlertDialog.
 */
public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {
    private String positiveText = "OK";
    private int positiveBackgroundColorRes;
    private int positiveTextColorRes;
    private Closure positiveClick;

    public AwesomeSuccessDialog(Context context) {
        super(context);
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        this.positiveText = text;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        this.positiveBackgroundColorRes = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        this.positiveTextColorRes = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        this.positiveClick = closure;
        return this;
    }

    @Override
    protected void addButtons(AlertDialog.Builder builder) {
        builder.setPositiveButton(positiveText, run(positiveClick));
    }

    @Override
    protected void styleButtons(AlertDialog dialog) {
        colour(dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveBackgroundColorRes, positiveTextColorRes);
    }
}
