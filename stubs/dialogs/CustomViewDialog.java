// Stand-in for the dialog built by the custom-view dialog builder: show() shows it, dismiss() dismisses it.
package dialogs;

import android.app.Dialog;

public class CustomViewDialog {
    private final Dialog dialog;

    CustomViewDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
