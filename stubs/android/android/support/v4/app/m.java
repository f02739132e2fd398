/*
 * Stand-in for the support library's fragment activity, under the name this app links against;
 * the platform Activity already hosts platform fragments.
 */
package android.support.v4.app;

import android.app.Activity;

public class m extends Activity {
}
