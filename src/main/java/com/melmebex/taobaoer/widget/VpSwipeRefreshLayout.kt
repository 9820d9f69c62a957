/*
 * Records where each gesture starts, then compares horizontal and vertical distance on every move
 * until the drag counts as horizontal. From then until the next down, the refresh layout stops
 * intercepting. Example: a down at (100, 100) and a move to (130, 110) give 30 against 10, so the
 * child keeps the gesture.
 */
package com.melmebex.taobaoer.widget

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 内含横向滑动控件（如 ViewPager）的下拉刷新布局：横向拖动时不拦截，交给里面的控件
 */
class VpSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    private var startX = 0f
    private var startY = 0f
    private var horizontal = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                horizontal = false
            }
            MotionEvent.ACTION_MOVE -> if (!horizontal) horizontal = Math.abs(ev.x - startX) > Math.abs(ev.y - startY)
        }
        return !horizontal && super.onInterceptTouchEvent(ev)
    }
}
