/*
 * Stand-in for the support library's app-compat activity, under the name this app links against:
 * a toolbar as the action bar, and the fragment manager for the pager.
 */
package android.support.v7.a;

import android.support.v4.app.m;
import android.support.v4.app.q;
import android.widget.Toolbar;

public class d extends m {
    /** Uses the toolbar as this activity's action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The fragment manager. */
    public q f() {
        return new q(getFragmentManager());
    }
}
