/*
 * RecyclerView that settles touch conflicts with an enclosing SlideMenuListView and turns a tap
 * into a click callback. dispatchTouchEvent tracks a tap: DOWN records the point and sets pressed,
 * any MOVE clears it, and UP with pressed still set posts message 1 to ClickHandler. ClickHandler
 * then plays the click sound and calls the listener. dispatchTouchEvent also holds back
 * vertical-dominant moves from RecyclerView's own handling. onTouchEvent switches the slide list's
 * move interception off and on around each gesture, so horizontal swipes inside this view are not
 * taken by the list.
 */
package com.calsatro.mall.view.weidget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;

import cn.gardelin.view.listview.SlideMenuListView;
import com.calsatro.mall.util.LogUtil;

/**
 * 配合SlideMenuListView处理触摸冲突并支持点击的RecyclerView
 */
public class MRecyclerView extends RecyclerView {

    /**
     * 上下文滚动
     */
    private SlideMenuListView slideMenuListView;

    /**
     * Point of the last DOWN, reset to 0 on UP, CANCEL and OUTSIDE. The vertical-versus-horizontal
     * test measures from here.
     */
    private float downX = 0, downY = 0;

    /***点击监听*/
    public interface ClickListener {
        void onClick();
    }

    /**
     * Only stored and returned through getHashCode and setHashCode; this class never reads it.
     */
    private int hashCodeValue;

    /**
     * True from DOWN until the first MOVE, UP or CANCEL. Any MOVE, even one with no distance,
     * cancels the tap.
     */
    private boolean pressed = false;

    private ClickListener clickListener;

    /**
     * 音效管理器
     */
    private AudioManager audioManager;

    public MRecyclerView(Context context) {
        super(context);
    }

    public MRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * view, so the click runs on that thread.
     */
    private ClickHandler clickHandler = new ClickHandler();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        boolean dispatch = false;
        switch( event.getAction() ) {
            case MotionEvent.ACTION_DOWN :
                downX = event.getX();
                downY = event.getY();
                pressed = true;
                break;
            case MotionEvent.ACTION_UP :

                // Without a slide menu list a tap always counts, as in onTouchEvent. The click is
                // posted 20 ms later rather than run inline.
                if( pressed ) {
                    // 判断内部的上下文滚动是否滚动
                    if( slideMenuListView == null || !slideMenuListView.isScrolling() ) {
                    LogUtil.log("TAG", "MRecyclerView点击事件");
                        // 处理点击事件
                        clickHandler.sendEmptyMessageDelayed(1, 20);
                    }
                }
                // Cleared after UP whether or not a click was posted, so the next gesture starts
                // fresh.
                downX = 0;
                downY = 0;
                pressed = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float moveX = event.getX();
                float moveY = event.getY();

                // Every MOVE clears the tap, so a gesture that produces even one MOVE event yields
                // no click on UP.
                pressed = false;

                // 如果触发的是垂直滚动，不分发
                if( Math.abs( moveY - downY ) > Math.abs( moveX - downX  ) ) {
                    return dispatch;
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL :
            case MotionEvent.ACTION_OUTSIDE:
                downX = 0;
                downY = 0;
                pressed = false;
                break;
        }
        // Every action except a vertical-dominant MOVE ends up here.
        dispatch = super.dispatchTouchEvent(event);
        return dispatch;
    }

    public void setSlideMenuListView(SlideMenuListView slideMenuListView) {
        this.slideMenuListView = slideMenuListView;
    }

    /**
     * With no slide menu list, this behaves as a plain RecyclerView. Otherwise, interception on
     * the list is switched off on DOWN and back on at UP or CANCEL, each only while the list is not
     * scrolling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean consume = false;
        if( slideMenuListView == null ) {
            return super.onTouchEvent(e);
        }

        switch ( e.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                if( !slideMenuListView.isScrolling() ) {
                    slideMenuListView.setIntercepterMove(false);
                }
                return super.onTouchEvent(e);
            case MotionEvent.ACTION_UP:
                if( !slideMenuListView.isScrolling() ) {
                    slideMenuListView.setIntercepterMove(true);
                }
                return super.onTouchEvent(e);
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if( slideMenuListView != null && !slideMenuListView.isScrolling() ) {
                    slideMenuListView.setIntercepterMove(true);
                }
                break;
        }
        // MOVE, CANCEL and OUTSIDE reach super here. DOWN and UP have already returned above.
        consume = super.onTouchEvent(e);

        return consume;
    }

    public int getHashCode() {
        return hashCodeValue;
    }

    public void setHashCode(int hashCodeValue) {
        this.hashCodeValue = hashCodeValue;
    }

    public void setOnRecyclerViewClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Inner class, so it reads the outer view's current clickListener when the message arrives,
     * not when it was posted. It handles only message 1.
     */
    public class ClickHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch ( msg.what ) {
                case 1 :
                    if( clickListener != null ) {
                        // View.playSoundEffect plays nothing when sound effects are disabled for
                        // this view. The sound is skipped along with the call when no listener is
                        // set.
                        MRecyclerView.this.playSoundEffect(SoundEffectConstants.CLICK);
                        clickListener.onClick();
                    }
                    break;
            }
        }
    }
}
