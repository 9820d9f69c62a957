/*
 * Counts down to a start time and then to an end time, once a second, using the device's elapsed
 * clock shifted to match the caller's clock. start records the times and the offset, and sets the
 * phase: 0 before, 1 running, 2 ended. Each update derives the current phase, reports each newly
 * reached phase to the listener in order, redraws, and reschedules until phase 2. stop and
 * detaching remove the pending tick.
 */
package cn.gardelin.view.framelayout;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时：未开始时显示距开始的时间，开始后显示距结束的时间（天 时:分:秒）。
 * 到达开始时间时通知 flag 1，到达结束时间时通知 flag 2。
 */
public class TimeView2 extends FrameLayout {
    public interface OnExtListener {
        void onExt(View view, int flag, Object data);
    }

    private final TextView textView;
    private OnExtListener listener;
    private long begin, end;
    /** 时钟与服务器时间之差 */
    private long offset;
    private int phase;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public TimeView2(Context context) {
        this(context, null);
    }

    public TimeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built from the same attributes so text styling applies. Its id, background and padding
        // are then cleared so they stay on the frame only.
        textView = new TextView(context, attrs);
        textView.setId(NO_ID);
        textView.setBackground(null);
        textView.setPadding(0, 0, 0, 0);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnExtListener(OnExtListener listener) {
        this.listener = listener;
    }

    /**
     * 开始倒计时，时间均为毫秒
     */
    public void start(long beginTime, long endTime, long now) {
        begin = beginTime;
        end = endTime;
        offset = now - SystemClock.elapsedRealtime();
        // No listener call here, so starting mid-event does not report phases already passed.
        phase = now < beginTime ? 0 : now < endTime ? 1 : 2;
        removeCallbacks(tick);
        update();
    }

    public void stop() {
        removeCallbacks(tick);
    }

    private void update() {
        long now = SystemClock.elapsedRealtime() + offset;
        int newPhase = now < begin ? 0 : now < end ? 1 : 2;
        // If the clock jumps past both times, flags 1 and 2 are sent in that order.
        while (phase < newPhase) {
            phase++;
            if (listener != null) listener.onExt(this, phase, null);
        }
        long left = Math.max(0, (phase == 0 ? begin : end) - now) / 1000;
        long days = left / 86400;
        // For 90061 s left, days is 1 and the text reads 1天 01:01:01.
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", left % 86400 / 3600, left % 3600 / 60, left % 60);
        textView.setText(days > 0 ? days + "天 " + time : time);
        if (phase < 2) postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
