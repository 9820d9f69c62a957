/*
 * Scroll view that reports every scroll position change to one optional listener, passing itself
 * along with the new and old offsets.
 */
package com.calsatro.mall.view.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 把每次滚动位置的变化告诉监听者的 ScrollView
 */
public class UIScrollView extends ScrollView {
    public interface OnUIScrollChangeListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnUIScrollChangeListener listener;

    public UIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUIScrollChangeListener(OnUIScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Offsets are in pixels: scrolling down from 0 to 120 gives scrollY 120 and oldScrollY 0,
        // while scrollX stays 0 in this vertical scroll view.
        if (listener != null) listener.onScrollChange(this, l, t, oldl, oldt);
    }
}
