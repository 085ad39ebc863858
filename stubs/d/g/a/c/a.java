// Stand-in for the permission helper's callback (minified names kept): w(requestCode, denied) gets the
// permissions of the group that are still denied once the system permission prompt has closed.
package d.g.a.c;

import java.util.ArrayList;

public interface a {
    void w(int requestCode, ArrayList<String> deniedPermissions);
}
