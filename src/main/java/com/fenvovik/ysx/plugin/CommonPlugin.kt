/*
 * Provides calls that page script can invoke through the plugin: exiting the process, opening the
 * launcher guide screen, opening the phone dialer, saving the chosen user identity and reading the
 * channel name. Calls that need a Context first get it from activityWeakRef and do nothing when it
 * yields null.
 */
package com.fenvovik.ysx.plugin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.fenvovik.ysx.base.BasePlugin
import com.fenvovik.ysx.tool.ChannelUtils
import com.fenvovik.ysx.tool.SharePreferencesUtil
import com.fenvovik.ysx.view.activity.LauncherGuideActivity
import kotlin.system.exitProcess

class CommonPlugin(webView: WebView, activity: Activity) : BasePlugin(webView, activity) {


    /**
     * Always returns true.
     */
    fun isOpenFromApp() = true

    fun closeApp() {
        exitProcess(0)
    }

    fun launcherGuide(platform: String) {
        activityWeakRef.get()?.run {
            Intent(this, LauncherGuideActivity::class.java).apply {
                putExtra("platform", platform)
            }
                .also { this@CommonPlugin.startActivity(it) }
        }
    }

    fun callPhone(phone: String) {
        //用intent启动拨打电话
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone}"))
        activityWeakRef.get()?.run {
            startActivity(intent)
        }
    }


    fun chooseUserIdentity(identity: String) {
        activityWeakRef.get()?.let {
            SharePreferencesUtil.saveUserIdentity(it, identity)
        }
    }

    /**
     * Returns an empty string when no activity is available.
     */
    fun getChannelName(): String = activityWeakRef.get()?.let {
        ChannelUtils.getChannelName(it)
    } ?: ""


}
