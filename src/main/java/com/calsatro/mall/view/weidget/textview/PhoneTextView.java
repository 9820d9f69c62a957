/*
 * Text view that regroups an exactly 11-digit text into 3-4-4 groups before display; any other
 * text is shown unchanged.
 */
package com.calsatro.mall.view.weidget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按 3-4-4 分组显示的手机号，如 138 0000 0001
 */
public class PhoneTextView extends TextView {

    public PhoneTextView(Context context) {
        super(context);
    }

    public PhoneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // For example, 13800000001 becomes 138 0000 0001, while a 10-digit number or one that
        // already has spaces is left as it is.
        if (text != null && text.toString().matches("\\d{11}")) {
            String s = text.toString();
            text = s.substring(0, 3) + " " + s.substring(3, 7) + " " + s.substring(7);
        }
        super.setText(text, type);
    }
}
