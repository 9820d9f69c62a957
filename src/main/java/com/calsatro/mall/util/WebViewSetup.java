/*
 * Turns on JavaScript, DOM storage, and a wide viewport with overview mode, so pages lay out at
 * their own width and are zoomed to fit. The changes apply in place to the given view's settings.
 */
package com.calsatro.mall.util;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;

import cn.gardelin.view.webview.X5WebView;

/**
 * 商品详情网页的设置：脚本可用，图片按宽度适应屏幕
 */
public class WebViewSetup {

    public static void setup(Context context, X5WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
    }
}
