// Stand-in for recyclerview-v7's StaggeredGridLayoutManager: each item goes to the shortest of
// spanCount columns (rows when horizontal); full-span items run across all of them. Items are
// placed once per layout and never moved between spans, so the gap strategy has nothing to mend.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int GAP_HANDLING_NONE = 0;
    public static final int GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS = 2;

    private int gapStrategy = GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
        this.orientation = orientation;
        this.staggered = true;
    }

    public int getGapStrategy() {
        return gapStrategy;
    }

    public void setGapStrategy(int gapStrategy) {
        this.gapStrategy = gapStrategy;
    }

    /** Scrolls so that the item at position starts offset pixels from the top (left) edge. */
    public void scrollToPositionWithOffset(int position, int offset) {
        if (recyclerView == null) return;
        recyclerView.scrollToPosition(position);
        if (orientation == VERTICAL) recyclerView.scrollBy(0, -offset);
        else recyclerView.scrollBy(-offset, 0);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        private boolean fullSpan;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public boolean isFullSpan() {
            return fullSpan;
        }

        public void setFullSpan(boolean fullSpan) {
            this.fullSpan = fullSpan;
        }
    }
}
