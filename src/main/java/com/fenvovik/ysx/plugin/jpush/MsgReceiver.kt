/*
 * Receives JPush SDK broadcasts and branches on the intent action. Most actions are only logged.
 * An opened notification has its JSON extra parsed into NotificationExtra and forwarded through
 * JPushUtils, which rebroadcasts it under the app's own permission. Any exception is caught and
 * printed, so a malformed intent never escapes onReceive.
 */
package com.fenvovik.ysx.plugin.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import cn.jpush.android.api.JPushInterface

import com.google.gson.Gson

/**
 * 极光推送发到集成Apk上的消息
 *
 */
class MsgReceiver : BroadcastReceiver() {

    companion object {
        const val TAG = "JPush"
    }

    override fun onReceive(context: Context, intent: Intent?) {
        try {
            if (intent == null) {
                return
            }
            // An intent without extras is dropped before its action is checked, so even actions
            // that read nothing from the bundle are ignored in that case.
            val bundle = intent.extras ?: return
            when (intent.action) {
                JPushInterface.ACTION_REGISTRATION_ID -> {
                    val regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID)
                    Log.d(TAG, "[MsgReceiver] 接收 Registration ID ：$regId")
                }
                // Custom messages are accepted but not acted on.
                JPushInterface.ACTION_MESSAGE_RECEIVED -> {
                }
                JPushInterface.ACTION_NOTIFICATION_RECEIVED -> {
                    Log.d(TAG, "[MsgReceiver] 接收到推送下来的通知")
                    val notifactionId =
                        bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)
                    Log.d(TAG, "[MsgReceiver] 接收到推送下来的通知的ID: $notifactionId")
                }
                JPushInterface.ACTION_NOTIFICATION_OPENED -> {
                    Log.d(TAG, "[MsgReceiver] 用户点击打开了通知")
                    val jsonEXtra =
                        bundle.getString(JPushInterface.EXTRA_EXTRA)
                    try {
                        // An empty or missing extra is skipped. Gson returns null for input such
                        // as the literal null, and a malformed string throws; the inner catch
                        // prints it, so nothing is forwarded.
                        if (!TextUtils.isEmpty(jsonEXtra)) {
                            val notificationExtra = Gson().fromJson(jsonEXtra, NotificationExtra::class.java)
                            if (notificationExtra != null) {
                                JPushUtils.clickNotificationAction(context, notificationExtra)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                JPushInterface.ACTION_RICHPUSH_CALLBACK -> {
                    Log.d(
                        TAG, "[MsgReceiver] 用户收到到RICH PUSH CALLBACK: "
                                + bundle.getString(JPushInterface.EXTRA_EXTRA)
                    )
                }
                JPushInterface.ACTION_CONNECTION_CHANGE -> {
                    // A missing flag reads as false, so it is logged as disconnected.
                    val connected =
                        intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false)
                    Log.w(TAG, "[MsgReceiver] " + intent.action + "  connected state change to $connected")
                }
                else -> {
                    Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.action)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
