/*
 * Dialog that takes its content view and theme in the constructor, and applies width, height and
 * gravity to its window.
 */
package cn.gardelin.view.dialog;

import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import com.fenvovik.ysx.R;

/**
 * 通用对话框：内容为传入的 View；width / height 大于 0 时在显示时生效；
 * tag 与 extraData 供调用方暂存数据
 */
public class CommonDialog extends Dialog {
    public int width;
    public int height;
    public Object tag;
    public Object extraData;
    private View contentView;

    public CommonDialog(Context context) {
        // Both short constructors use the DarkBackgroundDialog theme.
        this(context, R.style.DarkBackgroundDialog, null);
    }

    public CommonDialog(Context context, View view) {
        this(context, R.style.DarkBackgroundDialog, view);
    }

    public CommonDialog(Context context, int theme, View view) {
        super(context, theme);
        contentView = view;
        // A null view leaves the content unset for the caller to add.
        if (view != null) setContentView(view);
    }

    public View getContentView() {
        return contentView;
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    @Override
    public void show() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Values of 0 or less, including MATCH_PARENT (-1) and WRAP_CONTENT (-2), keep the
        // window's own size. Set them before show.
        if (width > 0) lp.width = width;
        if (height > 0) lp.height = height;
        getWindow().setAttributes(lp);
        super.show();
    }
}
