/*
 * Runs WeChat login for the web page and hands the outcome back as a result string. The
 * constructor registers the app with the WeChat API and sets up two broadcast receivers.
 * weChatLogin then sends an auth request and suspends on a channel until authReceiver turns the
 * ACTION_AUTH_RESULT broadcast into a success or error result. The receivers stay registered until
 * onDestroy removes them.
 */
package com.fenvovik.ysx.plugin.wechat

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.webkit.WebView

import com.fenvovik.ysx.base.BasePlugin
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WeChatPlugin(webView: WebView, act: Activity) : BasePlugin(webView, act) {
    companion object {
        /**
         * authReceiver listens for this action. The broadcast carries either a "code" string extra
         * or an "error" int extra.
         */
        const val ACTION_AUTH_RESULT = "action_auth_result"
    }

    private val appId = "YOUR_WECHAT_APP_ID"

    private val wxapi = WXAPIFactory.createWXAPI(act, appId, true)

    /**
     * The channel has no buffer, so a send in authReceiver and the receive in weChatLogin meet one
     * to one, and each result reaches one waiting login.
     */
    private val channel = Channel<String>()

    /**
     * Registers the app again each time WeChat broadcasts its refresh action.
     */
    private val registerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            wxapi.registerApp(appId)
        }
    }

    private val authReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mainScope.launch {
                if (intent.hasExtra("code")) {
                    val loginBean = WeChatLoginBean(intent.getStringExtra("code"))
                    channel.send(buildSuccessResult(loginBean))
                } else {
                    // A missing error extra is reported as -1.
                    val code = intent.getIntExtra("error", -1)
                    channel.send(buildErrorResult(code))
                }
            }
        }
    }

    init {
        wxapi.registerApp(appId)
        act.registerReceiver(registerReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        // From API 33 the receiver is registered as not exported, so only broadcasts sent from
        // within the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            act.registerReceiver(authReceiver, IntentFilter(ACTION_AUTH_RESULT), Context.RECEIVER_NOT_EXPORTED)
        } else {
            act.registerReceiver(authReceiver, IntentFilter(ACTION_AUTH_RESULT))
        }
    }

    override fun onDestroy() {
        // Unregisters both receivers through the same activity that registered them in init.
        activityWeakRef.get()?.let {
            it.unregisterReceiver(registerReceiver)
            it.unregisterReceiver(authReceiver)
        }
        super.onDestroy()
    }

    /**
     * 微信登录
     */
    suspend fun weChatLogin(): String = withContext(Dispatchers.IO) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "ysx_login_test"
        wxapi.sendReq(req)
        // Suspends until authReceiver sends a result. The string returned is the one built by
        // buildSuccessResult or buildErrorResult.
        channel.receive()
    }
}
