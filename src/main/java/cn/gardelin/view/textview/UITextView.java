/*
 * TextView that drops to 60% opacity whenever its pressed state is set and returns to full opacity
 * when released.
 */
package cn.gardelin.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按下时变淡的 TextView，用作文字按钮
 */
public class UITextView extends TextView {
    public UITextView(Context context) {
        super(context);
    }

    public UITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Alpha is forced to 1 on release, so any alpha set elsewhere is overwritten by the next
        // press cycle.
        setAlpha(pressed ? 0.6f : 1f);
    }
}
