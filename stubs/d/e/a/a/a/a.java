// Stand-in for the dialog built by the custom-view dialog builder c_2 (minified names kept): c() shows it, a() dismisses it.
package d.e.a.a.a;

import android.app.Dialog;

public class a {
    private final Dialog dialog;

    a(Dialog dialog) {
        this.dialog = dialog;
    }

    /** show */
    public void c() {
        dialog.show();
    }

    /** dismiss */
    public void a() {
        dialog.dismiss();
    }
}
