/*
 * Stand-in for the support library's activity helper, under the name this app links against:
 * asks the platform for runtime permissions.
 */
package android.support.v4.app;

import android.app.Activity;

public class a {
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
