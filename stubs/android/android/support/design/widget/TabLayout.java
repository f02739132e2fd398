/*
 * Stand-in for the design library's TabLayout, under the names this app links against: a row of
 * tabs titled by a ViewPager's pages; selecting a tab (a tap, or d.e()) shows its page.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.s;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<d> tabs = new ArrayList<>();
    private ViewPager viewPager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Listener for tab selection: a selected, b unselected, c reselected. */
    public interface a {
        void a(d tab);

        void b(d tab);

        void c(d tab);
    }

    /** One tab. */
    public class d {
        private final int position;
        private final TextView view;

        d(int position, TextView view) {
            this.position = position;
            this.view = view;
        }

        /** Selects this tab. */
        public void e() {
            for (d tab : tabs) {
                boolean selected = tab == this;
                tab.view.setBackgroundColor(selected ? Color.rgb(40, 53, 147) : Color.rgb(92, 107, 192));
                tab.view.setTextColor(selected ? Color.WHITE : Color.rgb(232, 234, 246));
                tab.view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            }
            viewPager.setCurrentItem(position);
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        removeAllViews();
        tabs.clear();
        s adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.b(); i++) {
            TextView view = new TextView(getContext());
            view.setText(adapter.c(i));
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 24, 0, 24);
            final d tab = new d(i, view);
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View clicked) {
                    tab.e();
                }
            });
            tabs.add(tab);
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (!tabs.isEmpty()) {
            tabs.get(0).e();
        }
    }

    /** The tab at an index. */
    public d a(int index) {
        return tabs.get(index);
    }
}
