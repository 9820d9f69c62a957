package com.fenvovik.ysx.plugin.location

import android.app.Activity
import android.webkit.WebView

import com.fenvovik.ysx.base.BasePlugin

/**
 *<p>Description: 定位插件</p>
 *
 */
class LocationPlugin(webView: WebView, activity: Activity) : BasePlugin(webView, activity)
