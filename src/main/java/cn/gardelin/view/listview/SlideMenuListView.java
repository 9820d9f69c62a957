/*
 * Lets a list row be dragged sideways by scrolling that row view's own content.
 * onInterceptTouchEvent records the down point, finds the touched row and decides when a move is a
 * horizontal slide; from then on onTouchEvent scrolls that row between 0 and distance and snaps it
 * open or shut on release. openRow remembers the one row left open, so a later down on another
 * row, or closeMenu, scrolls it back. distance starts at 0, and while it is 0 no slide is ever
 * detected, so setDistance must be called before any menu can open.
 */
package cn.gardelin.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import android.widget.ListView;

/**
 * 可左滑露出菜单的列表：行布局的菜单放在行宽之外，左滑时行内容左移 distance 露出菜单，
 * 松手时超过一半则停在打开位置，否则收回；按下别的行时收回已打开的行。
 */
public class SlideMenuListView extends ListView {
    /**
     * Horizontal scroll in pixels at which a row counts as fully open; it is also the upper clamp
     * while dragging.
     */
    private int distance;
    private final int touchSlop;
    /**
     * Row view under the last ACTION_DOWN, or null when that down hit no row.
     */
    private View row;
    private View openRow;
    private float downX, downY;
    /**
     * The row's scrollX at the down, so a drag that starts on an already open row continues from
     * distance instead of jumping back to 0.
     */
    private int startScroll;
    /**
     * True once the current gesture is judged horizontal; it makes interception return true and
     * sends later events down the slide path in onTouchEvent.
     */
    private boolean sliding;

    public SlideMenuListView(Context context) {
        this(context, null);
    }

    public SlideMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * 收回打开的菜单
     */
    public void closeMenu() {
        if (openRow != null) openRow.scrollTo(0, 0);
        openRow = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Another open row is closed here, before startScroll is read, so a down on a different
        // row starts from a closed state.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            sliding = false;
            int position = pointToPosition((int) downX, (int) downY);
            // pointToPosition gives an adapter position, but getChildAt needs the index among
            // visible children: position 12 with first visible 10 gives child 2.
            row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            if (openRow != null && openRow != row) closeMenu();
            startScroll = row == null ? 0 : row.getScrollX();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && row != null && distance > 0) {
            float dx = e.getX() - downX;
            // Recomputed on every move: horizontal travel must exceed the touch slop and also
            // exceed vertical travel, so mostly vertical moves are left to the list.
            sliding = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY);
        }
        // Once this returns true, the ViewGroup contract sends the rest of the gesture to
        // onTouchEvent; otherwise ListView's own interception decides.
        return sliding || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding) return super.onTouchEvent(e);
        // Target scrollX is the start offset minus finger travel, clamped to 0..distance and
        // truncated to int: distance 200, startScroll 0, finger 80px left gives 80; from an open
        // row (200) moving 50px right gives 150.
        int x = (int) Math.max(0, Math.min(distance, startScroll - (e.getX() - downX)));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                row.scrollTo(x, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Integer halving sets the threshold: with distance 200 the row opens only when x
                // > 100, so exactly 100 closes; CANCEL uses the same rule as UP.
                boolean open = x > distance / 2;
                row.scrollTo(open ? distance : 0, 0);
                // Only a row that snaps open is remembered; snapping shut clears openRow, so a
                // later down elsewhere has nothing to close.
                openRow = open ? row : null;
                sliding = false;
                break;
        }
        // Every event of a slide is consumed here and ListView's own touch handling is skipped, so
        // the list does not scroll during the slide.
        return true;
    }
}
