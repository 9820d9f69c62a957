/*
 * Shows the app's WebView. It loads the URL passed under PARAM_URL, exposes PluginJsInterface to
 * page scripts as chnskin, and reacts to ACTION_OPEN_PAGE broadcasts that carry a
 * NotificationExtra. Such a broadcast goes to the page script when the WebView is on the home
 * domain; otherwise a jump URL is built and loaded. Back walks the WebView history, and exiting
 * takes two presses within two seconds.
 */
package com.fenvovik.ysx.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.widget.Toast

import com.fenvovik.ysx.Manifest
import com.fenvovik.ysx.R
import com.fenvovik.ysx.jsinterface.PluginJsInterface
import com.fenvovik.ysx.plugin.jpush.NotificationExtra
import com.fenvovik.ysx.plugin.jpush.OpenPageReceiver
import com.fenvovik.ysx.tool.SharePreferencesUtil
import com.fenvovik.ysx.tool.UrlManager
import com.fenvovik.ysx.webview.CustomWebChromeClient
import com.fenvovik.ysx.webview.CustomWebViewClient
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_browser.*

class BrowserActivity : AppCompatActivity() {

    companion object {
        const val PARAM_URL = "param_url"
    }

    private var backButtonPressedTime: Long = 0
    private var url: String = ""
    private lateinit var pluginJsInterface: PluginJsInterface
    private lateinit var openPageReceiver: OpenPageReceiver

    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        val displayMetrics = resources.displayMetrics
        // Forces a font scale of 1 so the system font-size setting does not resize the page. With
        // a scale of 1, scaledDensity ends up equal to density.
        if (configuration.fontScale != 1f) {
            configuration.fontScale = 1f
            val context = createConfigurationContext(configuration)
            return context.resources.apply {
                displayMetrics.scaledDensity=displayMetrics.density*configuration.fontScale
            }
        }
        return resources
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to both the share SDK and the JS plugin.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        pluginJsInterface.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        pluginJsInterface.onDestroy()
        // Pairs with registerOpenPageReceiver in onCreate. Unregistering a receiver that was never
        // registered throws an IllegalArgumentException.
        unregisterReceiver(openPageReceiver)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // initData must run first: it creates pluginJsInterface, which initView adds to the
        // WebView, and reading the lateinit field earlier would throw.
        initData()
        initView()
        webView.loadUrl(url)
        registerOpenPageReceiver()
    }

    private fun initData() {
        url = intent.getStringExtra(PARAM_URL) ?: ""
        pluginJsInterface = PluginJsInterface(webView, this)
    }

    @SuppressLint("NewApi", "JavascriptInterface")
    private fun initView() {
        webView.webViewClient = CustomWebViewClient(this)
        webView.webChromeClient = CustomWebChromeClient()
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.addJavascriptInterface(pluginJsInterface, "chnskin")
        //设置加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        webView.settings.apply {
            //设置是否支持JavaScript脚本
            this.javaScriptEnabled = true
            //设置WebView访问跨域请求
            this.allowUniversalAccessFromFileURLs = true
            //开启DOM存储API功能
            this.domStorageEnabled = true
            //设置缓存文件的路径
            this.setAppCachePath(applicationContext.cacheDir.absolutePath)
            //设置WebView是否能够访问文件系统。
            this.allowFileAccess = true
            //开启缓存
            this.setAppCacheEnabled(true)
        }
    }

    private fun registerOpenPageReceiver() {
        openPageReceiver = OpenPageReceiver("ACTION_OPEN_PAGE") {
            try {
                val extras = it.getSerializableExtra("INTENT_KEY_EXTRAS") as NotificationExtra
                // Compares hosts only, so http and https pages on the home domain both count as
                // the current domain.
                val webViewUrl = UrlManager.getDomain(webView.url)
                val currentDomain = UrlManager.getDomain("https://shop.example/")
                //如果是当前域，走Js返回
                if (webViewUrl == currentDomain)
                    pluginJsInterface.sendJPushExtra(extras)
                else {
                    // Off the home domain the extras become a URL. An empty result loads nothing,
                    // and a home-host jump URL is switched to the home scheme first.
                    val jumpUrl = getJumpUrl(extras)
                    if (!TextUtils.isEmpty(jumpUrl))
                        webView.loadUrl(UrlManager.fixInnerDomainProtocol(jumpUrl))
                }
            } catch (e: Exception) {
                // Any failure, such as extras that are not a NotificationExtra, is only printed,
                // and the broadcast is dropped.
                e.printStackTrace()
            }
        }
        // Only senders that hold the app's INNER_BROADCAST permission can deliver this action.
        registerReceiver(openPageReceiver, IntentFilter("ACTION_OPEN_PAGE"), Manifest.permission.INNER_BROADCAST, null)
    }

    private fun getJumpUrl(extras: NotificationExtra): String {
        // Type 1 always goes home; types 2, 4 and 5 use actionUrl; type 3 depends on the saved
        // identity. Any other type gives "", which the caller skips.
        return when (extras.actionType) {
            1 -> "https://shop.example/"
            2 -> extras.actionUrl
            4 -> extras.actionUrl
            5 -> extras.actionUrl
            // 按用户身份跳转不同地址
            3 -> {
                val user = SharePreferencesUtil.getUserIdentity(this)
                // Identity "1" picks userType1Url and "2" picks userType2Url. No saved identity,
                // or any other value, yields "".
                if (TextUtils.equals(user, "1")) extras.userType1Url else if (TextUtils.equals(
                        user,
                        "2"
                    )
                ) extras.userType2Url else ""
            }
            else -> ""
        }
    }


    private fun exitAlert() {
        // A first press, or one more than 2000 ms after the last warning, only warns. For example,
        // presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms warn twice.
        if (System.currentTimeMillis() - backButtonPressedTime > 2000) {
            backButtonPressedTime = System.currentTimeMillis()
            Toast.makeText(this@BrowserActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show()
        } else {
            webView.loadUrl( "about:blank")
            finish()
        }
    }


    override fun onBackPressed() {
        if (webView.canGoBack()) {
            // On this order-pay page with the layer open, Back goes back three history entries
            // instead of one.
            if (webView.url == "https://shop.example/orderPay?openLayer=1") {
                webView.goBack()
                webView.goBack()
            }
            webView.goBack()
        } else
            exitAlert()
    }
}
