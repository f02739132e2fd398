/*
 * Stand-in for the support library's ViewPager. Every page's fragment is added at once, each in
 * a frame of its own (as a fragment pager keeps its neighbours attached), and one page shows.
 * Pages change through setCurrentItem (TabLayout calls it); there is no swiping.
 */
package android.support.v4.view;

import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.app.s;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private s adapter;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(s adapter) {
        this.adapter = adapter;
        removeAllViews();
        FragmentTransaction transaction = adapter.getFragmentManager().getManager().beginTransaction();
        for (int i = 0; i < adapter.b(); i++) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(View.generateViewId());
            addView(page);
            transaction.add(page.getId(), adapter.a(i));
        }
        transaction.commitNow();
        setCurrentItem(0);
    }

    public s getAdapter() {
        return adapter;
    }

    /**
     * An item out of range hides every page; the library clamps the item instead.
     */
    public void setCurrentItem(int item) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == item ? VISIBLE : GONE);
        }
    }
}
