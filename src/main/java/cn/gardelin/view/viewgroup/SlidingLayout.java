/*
 * Moves an activity's page into this layout so that a rightward drag starting near the left edge
 * slides the page and may finish the activity. onInterceptTouchEvent marks a gesture as tracking
 * when its down falls within a 24dp strip, and as dragging once rightward travel beats both the
 * touch slop and vertical travel. onTouchEvent then shifts the page with the finger and, on
 * release past a third of the width, finishes the activity unless the listener refuses.
 * attachToActivity has to be called first, since content and activity stay null until then and no
 * drag moves anything.
 */
package cn.gardelin.view.viewgroup;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 右滑关闭：attachToActivity 把页面内容放进本布局，从左边缘向右拖过三分之一宽度时关闭页面。
 * 设了 OnLeftSlidingListener 时由它决定：返回 true 才关闭。
 */
public class SlidingLayout extends FrameLayout {
    public interface OnLeftSlidingListener {
        boolean onLeftSliding();
    }

    private Activity activity;
    private View content;
    private OnLeftSlidingListener listener;
    private final int touchSlop;
    /**
     * Width of the left edge strip: 24dp in pixels, so density 3 gives 72px.
     */
    private final float edge;
    private float downX, downY;
    /**
     * tracking: the down landed in the edge strip; dragging: that gesture has turned into a
     * rightward horizontal drag.
     */
    private boolean tracking, dragging;

    public SlidingLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edge = 24 * context.getResources().getDisplayMetrics().density;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Child 0 of the decor view is taken as the whole page; it is detached before addView
        // because a view can have only one parent, and this layout then takes its place under the
        // decor.
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public SlidingLayout setOnLeftSlidingListener(OnLeftSlidingListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            tracking = downX < edge;
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && tracking) {
            float dx = e.getX() - downX;
            // Only rightward movement counts: dx is signed, so a leftward drag never sets dragging
            // however long it is.
            dragging = dx > touchSlop && dx > Math.abs(e.getY() - downY);
        }
        // Returning true once dragging takes the rest of the gesture away from the child that
        // received the down.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // 边缘按下而子控件都不处理时，由本布局接着判断拖动
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) return tracking;
        // When this layout took the gesture at the down, the ViewGroup does not call interception
        // again, so the same slop test is run here by hand.
        if (!dragging) onInterceptTouchEvent(e);
        // Until the drag is recognized, returning tracking keeps an edge gesture's events coming
        // here and lets others go.
        if (!dragging || content == null) return tracking;
        // Clamped at 0, so moving back past the start point pins the page at its place instead of
        // pushing it left.
        float dx = Math.max(0, e.getX() - downX);
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            content.setTranslationX(dx);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // On UP or CANCEL the page snaps back to 0 first, including when the activity is about
            // to finish.
            content.setTranslationX(0);
            dragging = false;
            // Example: with width 1080 the drag must pass 360px; CANCEL never finishes, and with
            // no listener an UP past the mark finishes at once.
            if (e.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f
                    && (listener == null || listener.onLeftSliding())) {
                activity.finish();
            }
        }
        return true;
    }
}
