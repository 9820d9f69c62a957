/*
 * Adapts ListView to PullContent through one scroll listener set in the constructor. That listener
 * passes scroll-state changes to OnRefreshLoadListener, reports the first child's top and whether
 * the list is at its top or bottom, and calls OnContentScrollListener when the list has items and
 * sits at the bottom but not the top. Top and bottom come from canScrollList, so they describe
 * whether the list can still scroll that way, not item positions.
 */
package cn.gardelin.view.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView：滚动时报告是否在顶部 / 底部
 */
public class MPullListView extends ListView implements PullContent {
    private OnRefreshLoadListener refreshLoadListener;
    private OnContentScrollListener contentScrollListener;

    public MPullListView(Context context) {
        this(context, null);
    }

    public MPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // AbsListView holds a single scroll listener, so a later setOnScrollListener call on this
        // view replaces this one and every callback below stops.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (refreshLoadListener != null) refreshLoadListener.onScrollStateChanged(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Child 0 is the first visible row; with no children, no offset or pull state is
                // reported.
                View top = getChildAt(0);
                if (refreshLoadListener != null && top != null) {
                    // The top is 0 when the first row sits flush and negative once it is partly
                    // scrolled off; the same value is passed as the float perX argument below.
                    refreshLoadListener.onScrolled(top.getTop());
                    refreshLoadListener.onPullStateChanged(top.getTop(), isAtTop(), isAtBottom());
                }
                // The !isAtTop test leaves out content that fits on screen, where top and bottom
                // are both true; onScroll can fire repeatedly while at the bottom, so the listener
                // may be called several times.
                if (contentScrollListener != null && total > 0 && isAtBottom() && !isAtTop()) {
                    contentScrollListener.onScrollToBottom();
                }
            }
        });
    }

    @Override
    public boolean isAtTop() {
        // canScrollList(-1) is false when the list cannot scroll further up, which is what counts
        // as the top.
        return !canScrollList(-1);
    }

    @Override
    public boolean isAtBottom() {
        return !canScrollList(1);
    }

    @Override
    public void scrollToBottom() {
        // setSelection jumps to the last item without animation; an empty list is left alone.
        if (getCount() > 0) setSelection(getCount() - 1);
    }

    @Override
    public void setOnContentViewScrollListener(OnContentScrollListener listener) {
        contentScrollListener = listener;
    }

    @Override
    public void setOnRefreshLoadListener(OnRefreshLoadListener listener) {
        refreshLoadListener = listener;
    }
}
