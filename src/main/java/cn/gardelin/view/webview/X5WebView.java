/*
 * Thin subclass of the X5 SDK's WebView that offers the plain and layout-inflation constructors
 * and adds no behavior.
 */
package cn.gardelin.view.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯 X5 内核的网页视图（内核不可用时 X5 自动使用系统 WebView）
 */
public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
