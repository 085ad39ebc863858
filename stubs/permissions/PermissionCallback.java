// Stand-in for the permission helper's callback: onPermissionResult(requestCode, denied) gets the
// permissions of the group that are still denied once the system permission prompt has closed.
package permissions;

import java.util.ArrayList;

public interface PermissionCallback {
    void onPermissionResult(int requestCode, ArrayList<String> deniedPermissions);
}
