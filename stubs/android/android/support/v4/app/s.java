/*
 * Stand-in for the support library's fragment pager adapter: the pages a ViewPager shows, each
 * a fragment added through the given fragment manager.
 */
package android.support.v4.app;

public abstract class s {
    private final q fragmentManager;

    public s(q fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public q getFragmentManager() {
        return fragmentManager;
    }

    /** The fragment of a page. */
    public abstract l a(int position);

    /** The page count. */
    public abstract int b();

    /** The title of a page. */
    public CharSequence c(int position) {
        return null;
    }
}
