/*
 * Stand-in for the support library's SwipeRefreshLayout: a pull down on its content, while the
 * content is scrolled to its top and no refresh is running, calls the refresh listener.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * The library fires the refresh only on lifting a pull past its trigger distance, and it shows
     * a spinner. This stub fires during the move, once the pull passes touch slop.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && listener != null
                && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            View content = getChildAt(0);
            if (content == null || !content.canScrollVertically(-1)) {
                refreshing = true;
                listener.onRefresh();
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
