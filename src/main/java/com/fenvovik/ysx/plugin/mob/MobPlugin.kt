/*
 * Requests a voice verification code through SMSSDK and tells the user when it has been sent. Each
 * getVoiceVerification call replaces every registered SMSSDK event handler with a fresh one, then
 * asks for a code using country data from MobUtils. That event handler relays SDK results to the
 * Android Handler, which shows a toast only for the message whose what is 293.
 */
package com.fenvovik.ysx.plugin.mob

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.webkit.WebView
import android.widget.Toast

import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK

import com.fenvovik.ysx.base.BasePlugin
import com.fenvovik.ysx.tool.MobUtils

/**
 *<p>Description: mob插件</p>
 *
 */
class MobPlugin(webView: WebView, activity: Activity) : BasePlugin(webView, activity) {
    private fun initSms() {
        SMSSDK.registerEventHandler(object : EventHandler() {
            override fun afterEvent(event: Int, result: Int, data: Any?) {
                // Only a completed voice-code request posts 293. The relayed message below keeps
                // what at 0, so it never shows the toast.
                if (result == SMSSDK.RESULT_COMPLETE && event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
                    handler.sendEmptyMessage(293)
                }
                // Every event, this one included, is also forwarded to handler.
                val message = Message()
                message.arg1 = event
                message.arg2 = result
                message.obj = data
                handler.sendMessage(message)
            }
        })
    }

    /**
     * 语音验证码发送成功后提示用户
     */
    var handler: Handler = Handler(Handler.Callback { msg ->
        try {
            if (msg.what == 293) {
                Toast.makeText(
                    activityWeakRef.get(),
                    "发送语音验证码成功，请注意接听电话",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (r: Exception) {
            r.printStackTrace()
        }
        // Returning false lets the Handler's own handleMessage run as well.
        false
    })


    /**
     * 获取语音验证
     */
    fun getVoiceVerification(phone: String) {
        // Does nothing if the activity has already been garbage collected.
        val activity = activityWeakRef.get() ?: kotlin.run { return }
        // Clearing handlers first keeps repeated calls from stacking them, so each event is
        // relayed once.
        SMSSDK.unregisterAllEventHandler()
        initSms()
        val mobIdArr = MobUtils.getCurrentCountry(activity)
        val mobid = mobIdArr[1]
        SMSSDK.getVoiceVerifyCode(mobid, phone)
    }
}
