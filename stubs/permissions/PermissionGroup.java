// Stand-in for the permission helper's permission groups: LOCATION is fine + coarse location.
package permissions;

import android.Manifest;

public enum PermissionGroup {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    final String[] permissions;

    PermissionGroup(String... permissions) {
        this.permissions = permissions;
    }

    public String[] permissions() {
        return permissions.clone();
    }
}
