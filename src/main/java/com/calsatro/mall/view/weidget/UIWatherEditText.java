/*
 * EditText that carries an input-enabled flag which can be cleared for a time and then restored by
 * a delayed runnable posted on the view. The class only keeps the flag; callers must check
 * isInputEnabled to act on it.
 */
package com.calsatro.mall.view.weidget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class UIWatherEditText extends AppCompatEditText {

    private boolean inputEnabled = true;

    public UIWatherEditText(Context context) {
        super(context);
    }

    public UIWatherEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIWatherEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 暂停输入操作，500毫秒后恢复
     */
    public void pauseInput() {
        // Overlapping pauses are not merged. For example, pauseInputFor(1000) at 0 ms and then
        // this at 100 ms re-enables input at 600 ms, before the longer pause ends.
        inputEnabled = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEnabled = true;
            }
        }, 500);
    }

    /**
     * 暂停输入，时间可以设为毫秒
     * @param time 暂停时长（毫秒）
     */
    public void pauseInputFor(long time) {
        // The same overlap rule applies: whichever posted runnable runs first sets the flag back
        // to true.
        inputEnabled = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEnabled = true;
            }
        }, time);
    }

    /**
     * 获取是否输入可操作
     * @return true 输入可操作 false 输入暂停中
     */
    public boolean isInputEnabled() {
        return inputEnabled;
    }

}
