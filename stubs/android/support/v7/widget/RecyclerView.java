// Stand-in for recyclerview-v7's RecyclerView (an AAR that Maven cannot use): a scrolling list that
// creates and binds a view holder for every item of its adapter and lays them out as its layout
// manager says (one column or row, a grid, or a staggered grid that fills the shortest column). It
// scrolls by drag or by call, telling its scroll listeners, and draws its item decorations.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, item views are never recycled as they scroll out of sight: every child stays
 * attached and measured, and holders are reused by view type only when notifyDataSetChanged
 * rebuilds the list.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;
        final Rect place = new Rect();
        int start;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /**
         * Gives the position from the last bind, whereas the library returns NO_POSITION while
         * adapter changes are waiting for the next layout.
         */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return viewType;
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeChanged(position, 1);
        }
    }

    /** How items are placed: the stand-in's managers only tell the direction and the span count. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        int orientation = VERTICAL;
        int spanCount = 1;
        boolean staggered;
    }

    public static class State {
    }

    /**
     * Only getItemOffsets and onDraw exist here; the library also has onDrawOver, which it draws
     * after the children.
     */
    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private Adapter adapter;
    private LayoutManager layout;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final State state = new State();
    private int contentLength;
    private int touchSlop;
    private float lastTouch;
    private boolean dragging;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            // Rebinds the changed holders at once, inside the notify call, whereas the library
            // waits until its next layout pass to rebind them.
            for (int i = start; i < start + count && i < holders.size(); i++) bind(holders.get(i), i);
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        populate();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        if (layout != null) layout.recyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder h : holders) if (h.itemView == child) return h.position;
        return NO_POSITION;
    }

    /** Builds a holder for every item, reusing the old holders of the same view type. */
    private void populate() {
        SparseArray<ArrayDeque<ViewHolder>> pool = new SparseArray<>();
        for (ViewHolder h : holders) {
            if (pool.get(h.viewType) == null) pool.put(h.viewType, new ArrayDeque<ViewHolder>());
            pool.get(h.viewType).add(h);
        }
        holders.clear();
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ArrayDeque<ViewHolder> reuse = pool.get(type);
            ViewHolder h = reuse != null && !reuse.isEmpty() ? reuse.poll() : adapter.onCreateViewHolder(this, type);
            h.viewType = type;
            holders.add(h);
            addView(h.itemView);
            bind(h, i);
        }
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder h, int position) {
        h.position = position;
        adapter.onBindViewHolder(h, position);
    }

    private boolean vertical() {
        return layout == null || layout.orientation == VERTICAL;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = vertical();
        int spans = layout == null ? 1 : Math.max(1, layout.spanCount);
        int cross = Math.max(0, MeasureSpec.getSize(vertical ? widthSpec : heightSpec)
                - (vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom()));
        int cell = cross / spans;
        int[] ends = new int[spans];
        int rowStart = 0;
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder h = holders.get(i);
            View child = h.itemView;
            if (child.getVisibility() == GONE) {
                h.start = max(ends);
                int end = h.start + (vertical ? getPaddingTop() : getPaddingLeft());
                h.place.set(vertical ? getPaddingLeft() : end, vertical ? end : getPaddingTop(), 0, 0);
                h.place.right = h.place.left;
                h.place.bottom = h.place.top;
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            Rect o = new Rect();
            for (ItemDecoration d : decorations) {
                Rect r = new Rect();
                d.getItemOffsets(r, child, this, state);
                o.set(o.left + r.left, o.top + r.top, o.right + r.right, o.bottom + r.bottom);
            }
            int left = lp.leftMargin + o.left, top = lp.topMargin + o.top;
            int mw = left + lp.rightMargin + o.right, mh = top + lp.bottomMargin + o.bottom;
            boolean full = lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && ((StaggeredGridLayoutManager.LayoutParams) lp).isFullSpan();
            int room = Math.max(0, (full ? cross : cell) - (vertical ? mw : mh));
            int crossSize = vertical ? lp.width : lp.height;
            int cs = MeasureSpec.makeMeasureSpec(crossSize >= 0 ? crossSize : room,
                    crossSize == LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
            int mainSize = vertical ? lp.height : lp.width;
            int ms = mainSize >= 0 ? MeasureSpec.makeMeasureSpec(mainSize, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(vertical ? cs : ms, vertical ? ms : cs);
            int column = 0, start;
            if (full) {
                start = max(ends);
            } else if (layout != null && layout.staggered) {
                for (int c = 1; c < spans; c++) if (ends[c] < ends[column]) column = c;
                start = ends[column];
            } else {
                // Each item takes exactly one span, chosen by its position, with none of the
                // span-size lookup that the library's GridLayoutManager has.
                column = i % spans;
                if (column == 0) rowStart = max(ends);
                start = rowStart;
            }
            h.start = start;
            int crossStart = (vertical ? getPaddingLeft() + left : getPaddingTop() + top) + column * cell;
            int mainStart = start + (vertical ? getPaddingTop() + top : getPaddingLeft() + left);
            if (vertical) h.place.set(crossStart, mainStart, crossStart + child.getMeasuredWidth(), mainStart + child.getMeasuredHeight());
            else h.place.set(mainStart, crossStart, mainStart + child.getMeasuredWidth(), crossStart + child.getMeasuredHeight());
            int end = start + (vertical ? child.getMeasuredHeight() + mh : child.getMeasuredWidth() + mw);
            if (full) java.util.Arrays.fill(ends, end);
            else ends[column] = end;
        }
        contentLength = max(ends) + (vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(vertical ? MeasureSpec.getSize(widthSpec) : fit(widthSpec, contentLength),
                vertical ? fit(heightSpec, contentLength) : MeasureSpec.getSize(heightSpec));
    }

    private static int fit(int spec, int content) {
        int size = MeasureSpec.getSize(spec);
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(content, size);
            default:
                return content;
        }
    }

    private static int max(int[] values) {
        int m = 0;
        for (int v : values) m = Math.max(m, v);
        return m;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (ViewHolder h : holders) h.itemView.layout(h.place.left, h.place.top, h.place.right, h.place.bottom);
        scrollTo(getScrollX(), getScrollY());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(vertical() ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                vertical() ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? p : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (ItemDecoration d : decorations) d.onDraw(canvas, this, state);
    }

    // ---- scrolling: the content is laid out whole, and the view's own scroll offset moves it ----

    @Override
    protected int computeVerticalScrollRange() {
        return vertical() ? contentLength : getHeight();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return vertical() ? getWidth() : contentLength;
    }

    /**
     * Moves the view's own scroll offset along the main axis, clamped to between 0 and
     * contentLength minus the view size; the library's scrollTo ignores absolute positions and
     * only logs a warning.
     */
    @Override
    public void scrollTo(int x, int y) {
        boolean vertical = vertical();
        int max = Math.max(0, contentLength - (vertical ? getHeight() : getWidth()));
        int main = Math.max(0, Math.min(vertical ? y : x, max));
        super.scrollTo(vertical ? 0 : main, vertical ? main : 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener s : new ArrayList<>(scrollListeners)) s.onScrolled(this, l - oldl, t - oldt);
    }

    /**
     * Always lines up the item's start with the top or left edge, within the clamping, whereas the
     * library's LinearLayoutManager scrolls only as far as needed to bring the item into view.
     */
    public void scrollToPosition(int position) {
        if (position >= 0 && position < holders.size()) {
            int start = holders.get(position).start;
            scrollTo(start, start);
        }
    }

    public void smoothScrollToPosition(int position) {
        // Jumps at once with no animation, whereas the library scrolls there smoothly and reports
        // the settling state along the way.
        scrollToPosition(position);
    }

    /** Whether the item at a position is (partly) on screen. */
    boolean isItemShown(int position) {
        if (position < 0 || position >= holders.size()) return false;
        Rect p = holders.get(position).place;
        return vertical() ? p.bottom > getScrollY() && p.top < getScrollY() + getHeight()
                : p.right > getScrollX() && p.left < getScrollX() + getWidth();
    }

    private void setScrollState(int state) {
        for (OnScrollListener s : new ArrayList<>(scrollListeners)) s.onScrollStateChanged(this, state);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float pos = vertical() ? e.getY() : e.getX();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouch = pos;
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(pos - lastTouch) > touchSlop) {
            dragging = true;
            lastTouch = pos;
            setScrollState(SCROLL_STATE_DRAGGING);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float pos = vertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = pos;
                return true;
            case MotionEvent.ACTION_MOVE:
                int d = (int) (lastTouch - pos);
                lastTouch = pos;
                if (vertical()) scrollBy(0, d);
                else scrollBy(d, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A released drag stops dead and goes straight to idle; the library flings on with
                // the release velocity and reports SCROLL_STATE_SETTLING until the scroll stops.
                if (dragging) setScrollState(SCROLL_STATE_IDLE);
                dragging = false;
                return true;
        }
        return false;
    }
}
