// Stand-in for the support library's SwipeRefreshLayout: pulling its content down from the top past
// a threshold shows a spinner and tells the refresh listener; the app stops it with
// setRefreshing(false).
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private ProgressBar spinner;
    private int spinnerColor;
    private final int touchSlop;
    private final float trigger;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && spinner == null) {
            spinner = new ProgressBar(getContext());
            spinner.setIndeterminate(true);
            if (spinnerColor != 0) spinner.setIndeterminateTintList(ColorStateList.valueOf(spinnerColor));
            addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        if (spinner != null) spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    /** The spinner takes the first colour. */
    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            spinnerColor = getContext().getColor(colorResIds[0]);
            if (spinner != null) spinner.setIndeterminateTintList(ColorStateList.valueOf(spinnerColor));
        }
    }

    private boolean contentAtTop() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!isEnabled() || refreshing) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pulling = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            pulling = e.getY() - downY > touchSlop && contentAtTop();
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled() || refreshing) return false;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pulling = contentAtTop();
            return pulling;
        }
        // Nothing moves while the user pulls; the spinner appears only after release past the
        // trigger, whereas the library drags its progress circle along with the finger.
        if (action == MotionEvent.ACTION_UP && pulling) {
            pulling = false;
            if (e.getY() - downY > trigger) {
                setRefreshing(true);
                if (listener != null) listener.onRefresh();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        return true;
    }
}
