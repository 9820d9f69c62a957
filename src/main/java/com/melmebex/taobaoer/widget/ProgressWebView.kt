/*
 * A WebView subclass that lays a thin horizontal progress bar inside itself and keeps it at the
 * visible top by moving it on every scroll. The nested chrome client drives the bar: it shows and
 * advances the bar while a page loads, hides it at 100, and copies page titles into a title bar
 * and the stored web title. Init installs only a plain WebChromeClient, so the bar moves only once
 * MWebChromeClient is set.
 */
package com.melmebex.taobaoer.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.ProgressBar
import cn.gardelin.view.webview.X5WebView
import com.fenvovik.ysx.R
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/**
 * 进度条webview
 */
class ProgressWebView(context: Context, attrs: AttributeSet) : X5WebView(context, attrs) {

    private var onScrollChangedCallback: OnScrollChangedCallback? = null

    /**
     * Horizontal style, so the progress value sets a fill level.
     */
    private var progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private var titleBar: TitleBar? = null
    private var webTitle: String? = null

    init {
        // The bar is full width and 5 px tall at (0,0) in content coordinates. onScrollChanged
        // casts to exactly this params type.
        progressBar.layoutParams = AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0)
        progressBar.setBackgroundResource(R.color.color_blue_select)
        setWebChromeClient(WebChromeClient())
        addView(progressBar)
    }


    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // keep the progress bar pinned to the visible top while scrolling
        val lp = progressBar.layoutParams
        (lp as AbsoluteLayout.LayoutParams).x = l
        // For example, scrolling to t=300 places the bar at y=300, the top of the visible area.
        lp.y = t
        progressBar.layoutParams = lp
        super.onScrollChanged(l, t, oldl, oldt)
        // Gets the new scroll offsets l and t, not their change from oldl and oldt.
        onScrollChangedCallback?.onScroll(l, t)
    }

    interface OnScrollChangedCallback {
        fun onScroll(dx: Int, dy: Int)
    }

    fun setOnScrollChangedCallback(onScrollChangedCallback: OnScrollChangedCallback?) {
        this.onScrollChangedCallback = onScrollChangedCallback
    }

    fun setTitleBar(titleBar: TitleBar?) {
        this.titleBar = titleBar
    }

    fun getWebTitle(): String? {
        return webTitle
    }

    fun setWebTitle(webTitle: String?) {
        this.webTitle = webTitle
    }

    /**
     * Either field may be null. Without mWebView, only image loading and titles are handled.
     */
    open class MWebChromeClient(var mWebView: ProgressWebView?, var mTitleBar: TitleBar?) : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) {
                // Lets images load again once the page reports full progress.
                view.settings?.blockNetworkImage = false
                if (mWebView != null) {
                    mWebView!!.progressBar.visibility = View.GONE
                }
            } else {
                if (mWebView != null) {
                    // Shows the bar again when a new load starts after an earlier one finished.
                    if (mWebView!!.progressBar.visibility == View.GONE) {
                        if (mWebView != null) {
                            mWebView!!.progressBar.visibility = View.VISIBLE
                        }
                    }
                }
                if (mWebView != null) {
                    mWebView!!.progressBar.progress = newProgress
                }
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            return super.onJsAlert(view, url, message, result)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Empty titles, about:blank, and titles found inside the current URL are skipped. view
            // and its url must be non-null here.
            if (mTitleBar != null && !TextUtils.isEmpty(title) && !view?.url!!.contains(title!!) && title!="about:blank"){
                mTitleBar?.title = title
                mWebView?.setWebTitle(title)
            }
        }
    }
}
