/*
 * Slide-menu list that works as pull-to-refresh content by tracking whether its scroll position
 * sits flush at the top or the bottom. computeScroll recalculates the atTop and atBottom flags on
 * every scroll computation pass from the visible positions and the edges of the first and last
 * child. It then reports the first child's top together with both flags to the refresh listener.
 * The pull container reads the same flags through isAtTop and isAtBottom. The content-scroll
 * listener is told each time a pass finds the last row flush with the bottom.
 */
package com.calsatro.mall.view.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.gardelin.view.listview.SlideMenuListView;
import cn.gardelin.view.pulltorefreshview.OnRefreshLoadListener;
import cn.gardelin.view.pulltorefreshview.PullContent;

/**
 * 支持下拉刷新的侧滑菜单列表View
 */
public class MPullSlideMenuListView extends SlideMenuListView implements PullContent{

    /**
     * 刷新加载监听器
     */
    private OnRefreshLoadListener refreshLoadListener;

    /**
     * 滚动到顶部
     */
    private boolean atTop = true;

    /**
     * 滚动到底部
     */
    private boolean atBottom = false;

    /**
     * 内部滚动监听
     */
    private cn.gardelin.view.pulltorefreshview.OnContentScrollListener contentScrollListener;


    public MPullSlideMenuListView(Context context) {
        super(context);
    }

    public MPullSlideMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPullSlideMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void computeScroll() {

        super.computeScroll();

        // Child indexes are relative to the first visible position, so the last visible row is
        // child endPos - startPos.
        int startPos = getFirstVisiblePosition();
        int endPos = getLastVisiblePosition();
        int count = getAdapter().getCount();

        int winHeight = getMeasuredHeight();

        // Every row is visible. For example, with 5 items, startPos 0 and endPos 4, the whole list
        // fits, and only the pixel edges decide the flags.
        if(startPos == 0 && endPos == count - 1) {

            final View startView = getChildAt(0);
            final View endView  = getChildAt(endPos - startPos);

            if( startView == null || endView == null )
                return;

            // The list fits inside its height. For example, a first child top of 0 and a last
            // child bottom of 760 in an 800 px view mark it as both at top and at bottom.
            if( startView.getTop() == 0 && endView.getBottom() <= winHeight ) {

                atTop = true;
                atBottom = true;

            } else {

                atTop = false;
                atBottom = false;

                // The rows overflow by a few pixels, so each edge is tested on its own. The bottom
                // counts only on an exact match with the view height.
                if( startView.getTop() == 0 ) {
                    atTop = true;
                }

                if( winHeight == endView.getBottom() ) {
                    atBottom = true;
                }
            }
        } else if(startPos == 0) {

            // Only the first row is visible. When its top is not 0, both flags keep their values
            // from the previous pass.
            final View startView = getChildAt(startPos);

            if( startView == null )
                return;

            if(startView.getTop()==0) {
                atTop = true;
                atBottom = false;
            }

        } else if(endPos == count-1) {

            // Only the last row is visible. The bottom listener fires on every pass while the last
            // row stays flush, not just once.
            View endView = getChildAt(endPos - startPos);

            if( endView == null )
                return;

            if (winHeight == endView.getBottom()) {
                atTop = false;
                atBottom = true;
                if( contentScrollListener != null ) {
                    contentScrollListener.onScrollToBottom();
                }
            }
        } else {
            // Neither end is visible, so both flags are cleared without looking at any child.
            atTop = false;
            atBottom = false;
        }

        // Reported after every pass that reaches this point. Passes that return early because a
        // child was missing skip the report.
        if( refreshLoadListener != null ) {
            final View startView = getChildAt(0);
            if( startView != null ) {
                refreshLoadListener.onPullStateChanged(startView.getTop(), atTop, atBottom);
            }
        }

    }

    @Override
    public boolean isAtTop() {
        return atTop;
    }

    @Override
    public boolean isAtBottom() {
        return atBottom;
    }

    @Override
    public void scrollToBottom() {
        setSelection(getBottom());
    }


    @Override
    public void setOnContentViewScrollListener(cn.gardelin.view.pulltorefreshview.OnContentScrollListener listener) {
        this.contentScrollListener = listener;
    }

    @Override
    public void setOnRefreshLoadListener(OnRefreshLoadListener listener) {
        this.refreshLoadListener = listener;
    }
}
