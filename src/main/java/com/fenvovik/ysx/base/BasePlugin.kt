/*
 * Base for plugins that serve a WebView page. Subclasses do work on the main and IO coroutine
 * scopes, wrap results in a BaseResultBean JSON envelope, and deliver them by calling a named
 * JavaScript function. The activity is held weakly, so each activity-bound helper does nothing
 * once it has been collected. onDestroy must be called to cancel both scopes.
 */
package com.fenvovik.ysx.base

import android.app.Activity
import android.content.Intent
import android.webkit.WebView

import com.google.gson.Gson
import com.fenvovik.ysx.tool.CoroutineManager
import com.fenvovik.ysx.tool.JSUtil
import com.yanzhenjie.permission.AndPermission

import java.lang.ref.WeakReference

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class BasePlugin(val webView: WebView, activity: Activity) {
    val mainScope: CoroutineScope = CoroutineManager.createScope()
    val ioScope: CoroutineScope = CoroutineManager.createScope(Dispatchers.IO)
    val activityWeakRef = WeakReference(activity)

    /**
     * Holds the code from the last startActivityForResult call, or -1 until one is made, so a
     * subclass can match it in onActivityResult.
     */
    var requestCode: Int = -1

    fun buildErrorResult(code: Int = 400, message: String = "error"): String {
        return Gson().toJson(BaseResultBean(code, message))
    }

    fun buildSuccessResult(bean: Any): String {
        return Gson().toJson(BaseResultBean(200, "success", bean))
    }

    fun callback(callbackName: String, resultJson: String) {
        // The JSON is run through JSUtil.toJsString and placed inside single quotes, so the
        // callback receives it as one string argument.
        webView.loadUrl("javascript:$callbackName('${JSUtil.toJsString(resultJson)}')")
    }

    open fun onActivityResult(resultCode: Int, requestCode: Int, data: Intent?) {

    }

    suspend fun checkPermission(permissions: Array<String>) = suspendCancellableCoroutine<Boolean> { continuation ->
        val activity = activityWeakRef.get()
        // Resumes with false when the activity has already been collected, so callers handle a
        // missing activity the same as denied permissions.
        if (activity == null) continuation.resume(false)
        else {
            AndPermission.with(activity).runtime()
                .permission(permissions)
                .onGranted {
                    continuation.resume(true)
                }
                .onDenied {
                    continuation.resume(false)
                }
                .start()
        }
    }

    open fun onDestroy() {
        mainScope.cancel()
        ioScope.cancel()
    }

    fun startActivity(intent: Intent) {
        activityWeakRef.get()?.startActivity(intent)
    }

    fun startActivityForResult(intent: Intent, requestCode: Int) {
        this.requestCode=requestCode
        activityWeakRef.get()?.startActivityForResult(intent, requestCode)
    }

    fun startService(intent: Intent) {
        activityWeakRef.get()?.startService(intent)
    }

    fun stopService(intent: Intent) {
        activityWeakRef.get()?.stopService(intent)
    }
}
