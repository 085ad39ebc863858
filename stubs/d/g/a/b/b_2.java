// Stand-in for the permission helper (minified names kept): b_2.a() starts a builder (activity, request code,
// callback, permission group, rationale); e() asks for the group's missing permissions through
// ActivityCompat, showing the rationale as a toast where Android advises it, and when the activity comes
// back from the prompt reports the still-denied ones to the callback's w(requestCode, denied).
package d.g.a.b;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class b_2 {
    private final Activity activity;
    private final int requestCode;
    private final d.g.a.c.a callback;
    private final String[] permissions;
    private final String rationale;

    private b_2(e_2 builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        callback = builder.callback;
        permissions = builder.group.permissions();
        rationale = builder.rationale;
    }

    public static e_2 a() {
        return new e_2();
    }

    /** Requests the permissions that are not granted yet. */
    public void e() {
        ArrayList<String> missing = denied();
        if (missing.isEmpty()) {
            return;
        }
        if (rationale != null) {
            for (String permission : missing) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
        activity.getApplication().registerActivityLifecycleCallbacks(new PromptWatcher());
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    private ArrayList<String> denied() {
        ArrayList<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    /** The system prompt pauses the activity; the resume after it is when the answer is known. */
    private class PromptWatcher implements Application.ActivityLifecycleCallbacks {
        private boolean paused;

        @Override
        public void onActivityPaused(Activity paused) {
            if (paused == activity) {
                this.paused = true;
            }
        }

        @Override
        public void onActivityResumed(Activity resumed) {
            if (resumed == activity && paused) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (callback != null) {
                    callback.w(requestCode, denied());
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            if (destroyed == activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }

    /** Builder */
    public static class e_2 {
        private Activity activity;
        private int requestCode;
        private d.g.a.c.a callback;
        private d.g.a.a.a group;
        private String rationale;

        /** the activity that asks */
        public e_2 d(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** request code */
        public e_2 b(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** result callback */
        public e_2 e(d.g.a.c.a callback) {
            this.callback = callback;
            return this;
        }

        /** permission group */
        public e_2 f(d.g.a.a.a group) {
            this.group = group;
            return this;
        }

        /** rationale message */
        public e_2 c(String rationale) {
            this.rationale = rationale;
            return this;
        }

        /** build */
        public b_2 a() {
            return new b_2(this);
        }
    }
}
