// Stand-in for the permission helper: builder() starts a builder (activity, request code, callback,
// permission group, rationale); request() asks for the group's missing permissions through
// ActivityCompat, showing the rationale as a toast where Android advises it, and when the activity comes
// back from the prompt reports the still-denied ones to the callback's onPermissionResult(requestCode, denied).
package permissions;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionRequest {
    private final Activity activity;
    private final int requestCode;
    private final PermissionCallback callback;
    private final String[] permissions;
    private final String rationale;

    private PermissionRequest(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        callback = builder.callback;
        permissions = builder.group.permissions();
        rationale = builder.rationale;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Requests the permissions that are not granted yet. */
    public void request() {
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
                    callback.onPermissionResult(requestCode, denied());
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

    public static class Builder {
        private Activity activity;
        private int requestCode;
        private PermissionCallback callback;
        private PermissionGroup group;
        private String rationale;

        /** the activity that asks */
        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder callback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder group(PermissionGroup group) {
            this.group = group;
            return this;
        }

        /** the message shown where Android advises a rationale */
        public Builder rationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
