// Stand-in for SmartRefreshLayout 1.x (not served as a JAR): a container around one scrolling view.
// Pulling down while the content is at its top asks for a refresh; pulling up at its end (or reaching
// the end with auto load-more on) asks for the next page, once at a time until finishRefresh /
// finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Draws no header or footer and shows no pull animation. autoRefresh() calls the listener at once,
 * where the library first animates its header open.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true, autoLoadMore = true, refreshing, loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    public boolean autoRefresh() {
        if (refreshing || loading || refreshListener == null) return false;
        refreshing = true;
        refreshListener.onRefresh(this);
        return true;
    }

    public boolean autoLoadMore() {
        if (!enableLoadMore || refreshing || loading || loadMoreListener == null) return false;
        loading = true;
        loadMoreListener.onLoadMore(this);
        return true;
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        float dy = ev.getY() - downY;
        View content = content();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null
                && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !content.canScrollVertically(dy > 0 ? -1 : 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            // Any release after a downward move asks for a refresh, and any release after an
            // upward move asks for more. There is no minimum pull distance here, unlike the
            // library, which refreshes only when the header is pulled past its trigger height.
            if (dy > 0) autoRefresh();
            else if (dy < 0) autoLoadMore();
        }
        return true;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnScrollChangeListener((v, x, y, ox, oy) -> {
            if (autoLoadMore && y > oy && !v.canScrollVertically(1)) autoLoadMore();
        });
    }
}
