/*
 * A ListView that measures its height with a very large AT_MOST limit, so it grows to fit all of
 * its rows and can sit inside a scrolling container.
 */
package com.calsatro.mall.view.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度展开到全部行的 ListView，可放在滚动容器中
 */
public class FullListView extends ListView {
    public FullListView(Context context) {
        super(context);
    }

    public FullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 size bits of a
        // MeasureSpec, whose top two bits hold the mode. With AT_MOST, ListView measures its
        // children and uses the sum of their heights.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
