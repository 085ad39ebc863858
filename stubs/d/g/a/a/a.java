// Stand-in for the permission helper's permission groups (minified names kept): LOCATION is fine + coarse location.
package d.g.a.a;

import android.Manifest;

public enum a {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    final String[] permissions;

    a(String... permissions) {
        this.permissions = permissions;
    }

    public String[] permissions() {
        return permissions.clone();
    }
}
