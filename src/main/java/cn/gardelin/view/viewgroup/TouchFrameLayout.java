/*
 * FrameLayout that drops to 60% opacity while pressed and returns to full opacity on release.
 */
package cn.gardelin.view.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 按下时变淡的 FrameLayout，用作可点击的按钮区
 */
public class TouchFrameLayout extends FrameLayout {
    public TouchFrameLayout(Context context) {
        super(context);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // dispatchSetPressed runs when this layout's own pressed state changes, so the dimming
        // follows presses on the layout as a whole, children included.
        setAlpha(pressed ? 0.6f : 1f);
    }
}
