/*
 * Vertical layout of a header hint, a content list and a footer hint that turns vertical drags
 * into refresh and load requests. onInterceptTouchEvent claims a gesture once it moves past the
 * touch slop, more vertically than sideways: downward with the list at its top, or upward with it
 * at its bottom. onTouchEvent then updates the hint and, on release past 60 dp, starts a refresh
 * or a load; scrolling the list to its end also starts a load. The owner calls stopRefresh or
 * stopLoadMore when the work ends, which clears the busy flag and hides the hint.
 */
package cn.gardelin.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.gardelin.view.pulltorefreshview.MPullListView;
import cn.gardelin.view.pulltorefreshview.OnRefreshLoadListener;
import cn.gardelin.view.pulltorefreshview.PullContent;

/**
 * 下拉刷新、上拉（或滚动到底部）加载更多的列表容器。内容列表是布局里放在其中的 PullContent 列表，
 * 没有时自建一个 MPullListView。
 */
public class PullToRefreshListView extends LinearLayout {
    private final TextView header;
    private final TextView footer;
    /**
     * Null until onFinishInflate runs.
     */
    private ListView content;
    private OnRefreshLoadListener listener;
    private boolean enableLoad = true;
    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;
    /**
     * Release distance of 60 dp in pixels, e.g. 180 px at density 3.
     */
    private final float trigger;
    private float downX, downY;
    private int pull; // 1 下拉，-1 上拉

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 60 * context.getResources().getDisplayMetrics().density;
        header = hint(context);
        footer = hint(context);
        // The header goes in first, so it sits above any children from the layout.
        addView(header);
    }

    private static TextView hint(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setVisibility(GONE);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // The last PullContent child wins, and it also has to be a ListView.
            if (getChildAt(i) instanceof PullContent) content = (ListView) getChildAt(i);
        }
        if (content == null) {
            content = new MPullListView(getContext());
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        // Added after the content, so the footer ends up last.
        addView(footer);
        ((PullContent) content).setOnContentViewScrollListener(() -> {
            // Skipped while busy, so one scroll to the end sends one load until stopLoadMore.
            if (enableLoad && !loading && !refreshing) startLoad();
        });
    }

    public ListView getPullListView() {
        return content;
    }

    public void setOnRefreshLoadListener(OnRefreshLoadListener listener) {
        // Needs content, so call it after inflation; the content list gets the same listener.
        this.listener = listener;
        ((PullContent) content).setOnRefreshLoadListener(listener);
    }

    public void setEnableLoad(boolean enableLoad) {
        this.enableLoad = enableLoad;
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    private void startRefresh() {
        refreshing = true;
        header.setText("正在刷新…");
        header.setVisibility(VISIBLE);
        if (listener != null) listener.onRefresh();
    }

    private void startLoad() {
        loading = true;
        footer.setText("正在加载…");
        footer.setVisibility(VISIBLE);
        if (listener != null) listener.onLoadMore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        PullContent list = (PullContent) content;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            pull = 0;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && pull == 0 && !refreshing && !loading) {
            float dy = e.getY() - downY;
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(e.getX() - downX)) {
                if (dy > 0 && list.isAtTop()) pull = 1;
                else if (dy < 0 && enableLoad && list.isAtBottom()) pull = -1;
            }
        }
        // Returning true takes the rest of the gesture from the list.
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pull == 0) return false;
        float dy = e.getY() - downY;
        boolean far = Math.abs(dy) > trigger;
        // The listener sees every claimed event, with dy measured from the down point.
        if (listener != null) listener.onPullProgress(e.getX(), dy, e.getActionMasked());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                TextView hint = pull > 0 ? header : footer;
                hint.setText(pull > 0 ? (far ? "松开刷新" : "下拉刷新") : (far ? "松开加载更多" : "上拉加载更多"));
                hint.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                header.setVisibility(GONE);
                footer.setVisibility(GONE);
                // Cancel, or a short pull, only hides the hints; an up past the trigger starts the
                // work.
                boolean release = e.getActionMasked() == MotionEvent.ACTION_UP && far;
                if (release && pull > 0) startRefresh();
                else if (release) startLoad();
                // Resetting pull hands later gestures back to interception.
                pull = 0;
                break;
        }
        return true;
    }
}
