/*
 * Stand-in for the support library's context helper, under the name this app links against:
 * checks a permission of this app.
 */
package android.support.v4.b;

import android.content.Context;
import android.os.Process;

public class a_2 {
    /** 0 (PackageManager.PERMISSION_GRANTED) when the app holds the permission, else -1. */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
