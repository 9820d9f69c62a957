package com.fenvovik.ysx.webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.fenvovik.ysx.tool.UrlManager

import java.lang.ref.WeakReference

class CustomWebViewClient(context: Context) : WebViewClient() {

    /**
     * Held weakly so this client does not keep the context alive. Once the context is collected,
     * startActivity is skipped and no toast shows, but the URL still counts as handled.
     */
    private val contextWeakRef = WeakReference(context)

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        fun showToast(context: Context?, text: String) {
            context ?: return
            val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            toast.show()
        }

        return if (url.startsWith("weixin://")) {
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                contextWeakRef.get()?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                val context = contextWeakRef.get()
                showToast(context, "请先安装微信APP")
            }
            true
        } else if (url.startsWith("alipays://")) {
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                contextWeakRef.get()?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                val context = contextWeakRef.get()
                showToast(context, "请先安装支付宝APP")
            }
            true
        } else if (url.startsWith("upwrp://")) {
            try {
                val uri = Uri.parse(url)
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = uri
                contextWeakRef.get()?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                val context = contextWeakRef.get()
                showToast(context, "请先安装云闪付APP")
            }
            true
        } else if (UrlManager.getDomain(url) == UrlManager.getDomain("https://app.example/")) {
            webView.loadUrl(UrlManager.fixInnerDomainProtocol(url))
            true
        } else {
            super.shouldOverrideUrlLoading(webView, url)
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        handler?.cancel() // 证书校验失败时拒绝加载
    }
}
