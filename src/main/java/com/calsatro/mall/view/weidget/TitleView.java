/*
 * Title bar inflated from a layout into itself, with the title text and the right-button text read
 * from the standard text and hint attributes. Clicks on the left icon and the right text both go
 * to one listener that is set later; until it is set, clicks do nothing.
 */
package com.calsatro.mall.view.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovik.ysx.R;

/**
 * 标题栏：左侧返回、居中标题（android:text）、右侧文字按钮（android:hint，空时不显示）
 */
public class TitleView extends RelativeLayout {
    public interface OnTitleViewClickListener {
        boolean onRightClick(View view);

        void onLeftClick(View view);
    }

    private OnTitleViewClickListener listener;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        // Index 0 of this array is android:text and index 1 is android:hint, which matches the two
        // getText calls below.
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        ((TextView) findViewById(R.id.mTvTitleText)).setText(a.getText(0));
        TextView right = findViewById(R.id.mTvTitleRight);
        right.setText(a.getText(1));
        // With no hint attribute the right button is removed from the layout instead of showing an
        // empty tap area.
        right.setVisibility(a.getText(1) == null ? GONE : VISIBLE);
        // Recycled once both texts are read, so the array must not be touched after this line.
        a.recycle();
        findViewById(R.id.mIvTitleLeft).setOnClickListener(v -> {
            if (listener != null) listener.onLeftClick(v);
        });
        right.setOnClickListener(v -> {
            if (listener != null) listener.onRightClick(v);
        });
    }

    public void setOnTitleViewClickListener(OnTitleViewClickListener listener) {
        this.listener = listener;
    }
}
