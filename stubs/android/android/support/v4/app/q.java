/*
 * Stand-in for the support library's fragment manager handle: wraps the platform's manager.
 */
package android.support.v4.app;

import android.app.FragmentManager;

public class q {
    private final FragmentManager manager;

    public q(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentManager getManager() {
        return manager;
    }
}
