/*
 * Builds a FrameLayout title bar in code from three children added in order: a left TextView for
 * the back icon and label at the start edge, a full-size centred title TextView, and a horizontal
 * LinearLayout of action views at the end edge. By default the title gets 80 dp side margins so
 * long titles do not run under the side buttons. Actions arrive through the Action interface; its
 * drawable decides whether an image or a text view is created, and each click is passed to
 * performAction. A custom view can replace the title text, and setImmersive pads the top for the
 * status bar.
 */
package com.melmebex.taobaoer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回（图标和文字），居中标题（或自定义标题视图），右侧按钮
 */
public class TitleBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final LinearLayout actionsView;
    private View customTitle;
    /**
     * Read only when addAction builds a text action, so set it before adding actions. Views
     * already added keep their colour.
     */
    private int actionTextColor = Color.WHITE;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(10);
        leftView = new TextView(context);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(pad, 0, pad, 0);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        actionsView = new LinearLayout(context);
        addView(actionsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        // Runs after titleView has been added, because the cast in setCenterFull needs the
        // FrameLayout.LayoutParams that addView gave it.
        setCenterFull(false);
    }

    private int dp(float v) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 is 28.0, so 28.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * 沉浸式：标题栏顶部让出状态栏的高度
     */
    public void setImmersive(boolean immersive) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The platform status_bar_height dimension is looked up by name. When it is missing, the
        // id is 0 and no padding is added. Turning immersive off resets the top padding to 0.
        setPadding(0, immersive && id > 0 ? getResources().getDimensionPixelSize(id) : 0, 0, 0);
    }

    public void setActionTextColor(int color) {
        actionTextColor = color;
    }

    public void removeAllActions() {
        actionsView.removeAllViews();
    }

    /**
     * true 时标题占满整个宽度居中，false 时让出左右两侧按钮的位置
     */
    public void setCenterFull(boolean centerFull) {
        // At density 2, 80 dp keeps 160 px free on each side of the title.
        int side = centerFull ? 0 : dp(80);
        ((LayoutParams) titleView.getLayoutParams()).setMargins(side, 0, side, 0);
        titleView.requestLayout();
    }

    /**
     * 以自定义视图代替标题文字，null 时恢复标题文字
     */
    public void setCustomTitle(View view) {
        // Only one custom title is kept: the previous one is removed before the new one is centred
        // in the bar.
        if (customTitle != null) removeView(customTitle);
        customTitle = view;
        titleView.setVisibility(view == null ? VISIBLE : GONE);
        if (view != null) addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 0 时不显示图标
     */
    public void setLeftImageResource(int resId) {
        leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftText(CharSequence text) {
        leftView.setText(text);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public View addAction(final Action action) {
        View view;
        // A non-zero drawable selects an image view; otherwise a text view shows getText in
        // actionTextColor.
        if (action.getDrawable() != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(action.getDrawable());
            image.setScaleType(ImageView.ScaleType.CENTER);
            view = image;
        } else {
            TextView text = new TextView(getContext());
            text.setText(action.getText());
            text.setTextColor(actionTextColor);
            text.setGravity(Gravity.CENTER);
            view = text;
        }
        view.setPadding(dp(10), 0, dp(10), 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        actionsView.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    public static abstract class TextAction implements Action {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }
    }

    public static abstract class ImageAction implements Action {
        private final int drawable;

        public ImageAction(int drawable) {
            this.drawable = drawable;
        }

        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }
    }
}
