// Stand-in for the support library's ViewPager: builds every page of its adapter, shows the current
// one, and turns pages on a horizontal fling or setCurrentItem, telling its listeners.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    private PagerAdapter adapter;
    private final List<Object> pages = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int currentItem;
    /**
     * Stored and returned but never used when paging: populate builds every page, whereas the
     * library builds only the pages within this many of the current one.
     */
    private int offscreenPageLimit = 1;
    private final GestureDetector gestures;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                setCurrentItem(currentItem + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            clearPages();
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    private void clearPages() {
        adapter.startUpdate(this);
        for (int i = 0; i < pages.size(); i++) adapter.destroyItem(this, i, pages.get(i));
        adapter.finishUpdate(this);
        pages.clear();
    }

    private void populate() {
        if (adapter == null) return;
        // Destroys and rebuilds every page on each data change without asking getItemPosition,
        // which the library uses to keep pages that have not changed.
        clearPages();
        adapter.startUpdate(this);
        for (int i = 0; i < adapter.getCount(); i++) pages.add(adapter.instantiateItem(this, i));
        adapter.finishUpdate(this);
        if (currentItem >= pages.size()) currentItem = Math.max(0, pages.size() - 1);
        showCurrent();
    }

    private void showCurrent() {
        Object current = currentItem < pages.size() ? pages.get(currentItem) : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(current != null && adapter.isViewFromObject(child, current) ? VISIBLE : GONE);
        }
        if (current != null) adapter.setPrimaryItem(this, currentItem, current);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * smoothScroll is ignored and the page switches at once. Listeners get one onPageScrolled with
     * offset 0, then onPageSelected, then the idle state, rather than the library's run of scroll
     * callbacks through the dragging and settling states.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        showCurrent();
        if (changed) {
            for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                l.onPageScrolled(item, 0f, 0);
                l.onPageSelected(item);
                l.onPageScrollStateChanged(0);
            }
        }
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        listeners.clear();
        if (listener != null) listeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gestures.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        return true;
    }
}
