/*
 * Stand-in for the support library's fragment base, under the name this app links against. It
 * sits on the platform's own android.app.Fragment and carries only the members the app calls.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

public class l extends android.app.Fragment {
    /** Sets the argument bundle. */
    public void g(Bundle arguments) {
        setArguments(arguments);
    }

    /** The argument bundle. */
    public final Bundle g() {
        return getArguments();
    }

    /** The activity this fragment is attached to, or null. */
    public final Activity h() {
        return getActivity();
    }

    public final Resources i() {
        return getResources();
    }

    /** Whether the fragment is added to an activity. */
    public final boolean l() {
        return isAdded();
    }
}
