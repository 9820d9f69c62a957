/*
 * Untitled dialog with a transparent window background, so only the given view's own background
 * shows.
 */
package cn.gardelin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * 以自定义视图为内容的无标题对话框
 */
public class UIDialog extends Dialog {

    public UIDialog(Context context, View contentView) {
        super(context);
        // Has to come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
