/*
 * RecyclerView spacing that gives each item gaps of the same size on its right and bottom, and
 * paints those gaps in one color.
 */
package com.evvarel.utilslibrary.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项间距：每项右侧与下方留出 space 像素，以 color 填充
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int space;

    public SpaceItemDecoration(int color, int space) {
        paint.setColor(color);
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only right and bottom offsets are set, so the first column has no left gap and the first
        // row has no top gap.
        outRect.set(0, 0, space, space);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip extends down to bottom plus space, so it also fills the corner below
            // the item.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom() + space, paint);
            // The bottom strip stops at the item's right edge, because the corner is already
            // painted by the right strip.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
        }
    }
}
