/*
 * Shows a URL in a WebView built for each fragment view, with JavaScript and DOM storage on.
 * loadUrl may be called before the view exists: the URL is kept and loaded by onCreateView instead
 * of the url argument. The host activity forwards bar clicks and back presses here, and
 * shareMiniProgram shares a link to WeChat through the UMeng share SDK.
 */
package com.melmebex.taobaoer.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.melmebex.taobaoer.ui.activity.NavBarActivity
import com.melmebex.taobaoer.utils.ViewUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

/**
 * 网页。参数：url；title（为空时用网页标题）；useCache（默认 true）；
 * exit（默认 true：返回即关闭页面，false：先在网页历史中后退）
 */
class WebFragment : Fragment() {
    private var webView: WebView? = null
    /**
     * Set by loadUrl while no view exists and never cleared, so a later view recreation loads it
     * again instead of the url argument.
     */
    private var pendingUrl: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments ?: Bundle()
        val web = WebView(activity)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        // useCache false forces LOAD_NO_CACHE; a missing argument counts as true.
        web.settings.cacheMode = if (args.getBoolean("useCache", true)) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_NO_CACHE
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        web.webViewClient = WebViewClient()
        web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                val host = activity
                // The page title is used only when no title argument was given and the host is a
                // NavBarActivity.
                if (TextUtils.isEmpty(args.getString("title")) && title != null && host is NavBarActivity) host.setTitle(title)
            }
        }
        webView = web
        // When neither value is present an empty URL is loaded.
        web.loadUrl(pendingUrl ?: args.getString("url") ?: "")
        return web
    }

    override fun onDestroyView() {
        webView?.destroy()
        // With the view gone, later loadUrl calls are stored in pendingUrl until a new view is
        // created.
        webView = null
        super.onDestroyView()
    }

    fun loadUrl(url: String) {
        val web = webView
        if (web == null) pendingUrl = url else web.loadUrl(url)
    }

    /**
     * 标题栏按钮：1 为刷新
     */
    fun handleBarClick(id: Int) {
        if (id == 1) webView?.reload()
    }

    fun handleTopBack() = handleBackPressed()

    fun handleBackPressed() {
        val web = webView
        // Only an explicit exit = false lets the page step back through its history; a missing
        // argument, or no history left, finishes the activity.
        if (arguments?.getBoolean("exit", true) == false && web != null && web.canGoBack()) {
            web.goBack()
        } else {
            activity?.finish()
        }
    }

    /**
     * 把页面分享到微信（小程序页面）
     */
    fun shareMiniProgram(url: String) {
        val web = UMWeb(url)
        // The URL itself serves as title when the view is gone or the page has no title.
        web.setTitle(webView?.title ?: url)
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(object : UMShareListener {
            override fun onStart(media: SHARE_MEDIA) {}
            override fun onResult(media: SHARE_MEDIA) = ViewUtils.toast(activity, "分享成功")
            override fun onError(media: SHARE_MEDIA, t: Throwable?) = ViewUtils.toast(activity, "分享失败")
            override fun onCancel(media: SHARE_MEDIA) {}
        }).share()
    }
}
