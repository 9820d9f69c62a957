/*
 * Replaces the parent's height limit with AT_MOST Int.MAX_VALUE shr 2, the largest size a
 * MeasureSpec holds, so all rows are measured and the outer container does the scrolling.
 */
package com.melmebex.taobaoer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

/**
 * 放在可滚动列表里的 GridView：按全部内容的高度测量，自己不滚动
 */
class GridViewForScrollView(context: Context, attrs: AttributeSet?) : GridView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
    }
}
