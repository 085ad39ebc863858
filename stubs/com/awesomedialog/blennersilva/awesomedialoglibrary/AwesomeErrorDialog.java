// Stand-in for the Awesome Dialog library's error dialog: one coloured button that runs its Closure.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Keeps one button's text (OK by default), its background colour and its Closure, and sets them on
 * the positive button of a plain AlertDialog.
 */
public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {
    private String buttonText = "OK";
    private int buttonBackgroundColorRes;
    private Closure buttonClick;

    public AwesomeErrorDialog(Context context) {
        super(context);
    }

    public AwesomeErrorDialog setButtonText(String text) {
        this.buttonText = text;
        return this;
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        this.buttonBackgroundColorRes = colorRes;
        return this;
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        this.buttonClick = closure;
        return this;
    }

    @Override
    protected void addButtons(AlertDialog.Builder builder) {
        builder.setPositiveButton(buttonText, run(buttonClick));
    }

    @Override
    protected void styleButtons(AlertDialog dialog) {
        colour(dialog.getButton(AlertDialog.BUTTON_POSITIVE), buttonBackgroundColorRes, 0);
    }
}
