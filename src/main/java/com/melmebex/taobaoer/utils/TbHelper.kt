/*
 * Opens a link through the Alibaba Baichuan trade SDK when the Taobao app is installed, and
 * otherwise shows it in the in-app WebActivity. init must run once with the Application before
 * toTbUrlPage is used, because it starts the SDK. The hosting Activity must pass its activity
 * results to onActivityResult so that login flows started by the SDK can finish. Success and
 * failure from the SDK are only logged, or shown as a toast.
 */
package com.melmebex.taobaoer.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.android.trade.page.AlibcPage
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.melmebex.taobaoer.ui.activity.WebActivity

object TbHelper {

    fun init(context: Application) {
        // Initialization is asynchronous: init returns before either callback runs, and a failure
        // is only logged with its code and message.
        AlibcTradeSDK.asyncInit(context, object : AlibcTradeInitCallback {
            override fun onSuccess() {
                Log.e("-----------", "init ok")
            }

            override fun onFailure(code: Int, msg: String) {
                Log.e("AlibcTradeSDK", "初始化失败,错误码=$code / 错误消息=$msg")
            }
        })

    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Hands the result to the auth library's callback context, which is how an SDK login
        // started from the Activity gets its outcome.
        com.ali.auth.third.ui.context.CallbackContext.onActivityResult(requestCode, resultCode, data)
    }


    fun toTbUrlPage(context: Activity, url: String?) {
        // Chooses the path: the native SDK page when the app is found, the web fallback when it is
        // not.
        val tbInstall = isAppInstalled(context, "com.taobao.taobao")
        if (tbInstall) {
            val page = AlibcPage(url)
            // 淘客信息
            val showParams = AlibcShowParams(OpenType.Native, false)
            val exParams = HashMap<String, String>()
            exParams["isv_code"] = "appisvcode"

            // Null is passed for the fourth argument, and the callback only logs or toasts, so the
            // caller never learns the outcome.
            AlibcTrade.show(context, page, showParams, null, exParams, object : AlibcTradeCallback {
                override fun onTradeSuccess(alibcTradeResult: AlibcTradeResult) {
                    Log.w("888888", "url:" + url)
                    ViewUtils.toast(context, "跳转领券成功~~~")
                }

                override fun onFailure(i: Int, s: String) {
                    Log.w("888888", "code:" + i + "--->s:" + s)
                }
            })
        } else {
            // The fallback passes the url unchanged as the "url" extra, even when it is null.
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("title", "粉丝福利券")
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    private fun isAppInstalled(context: Context, packageName: String): Boolean {
        // Starts as true and becomes false only on NameNotFoundException. Any other exception from
        // the lookup propagates.
        var installed = true
        val pm = context.packageManager
        try {
            // Only whether the lookup succeeds matters; the returned info is discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            installed = false
        }

        return installed
    }


}
