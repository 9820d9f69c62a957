/*
 * Bridges a WebView page to the JPush alias/tag helper and to the JVerification one-tap login SDK.
 * Native results reach the page by running javascript: URLs that call window functions, and
 * jsStringContent escapes each argument. Login runs in this order: setCustomUIWithConfig, then
 * preLogin, then loginAuth. The result code from loginAuth decides whether the page gets the token
 * or is sent to its login route. Every method that needs the Activity reads activityWeakRef first
 * and stops early once it is gone.
 */
package com.fenvovik.ysx.plugin.jpush

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.PreLoginListener
import cn.jiguang.verifysdk.api.VerifyListener

import com.fenvovik.ysx.R
import com.fenvovik.ysx.base.BasePlugin
import com.evvarel.utilslibrary.utils.ConvertUtils

import kotlinx.coroutines.withContext

class JPushPlugin(webView: WebView, activity: Activity) :
    BasePlugin(webView, activity) {

    /**
     * JPushUtils adds tag to one process-wide set and sends the whole set, so tags from earlier
     * calls stay registered alongside the new one.
     */
    fun setAliasAndTag(alias: String, tag: String) {
        val currentActivity = activityWeakRef.get() ?: return
        JPushUtils.setAliasAndTag(currentActivity, alias, tag)
    }

    /**
     * Removes the alias and, when any exist, every tag collected by setAliasAndTag in this
     * process.
     */
    fun delAliasAndTag() {
        val currentActivity = activityWeakRef.get() ?: return
        JPushUtils.delAliasAndTag(currentActivity)
    }

    /**
     * 发送跳转参数
     *
     * @param extra JPush extra 内容
     */
    fun sendExtra(extra: NotificationExtra) {
        // Each field goes through jsStringContent, so quotes or backslashes in the push payload
        // cannot close the double-quoted JavaScript literals.
        val callbackBody =
            "javascript:window.navigatorTo(\"${jsStringContent(extra.actionType)}\", \"${jsStringContent(extra.actionUrl)}\", \"${jsStringContent(extra.actionPageType)}\", \"${jsStringContent(extra.actionPageId)}\")"
        // evaluateJavascript exists only from API 19 (KITKAT), so older WebViews run the same
        // javascript: URL through loadUrl; neither path reads a return value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(callbackBody) { }
        } else {
            webView.loadUrl(callbackBody)
        }
    }

    /**
     * Runs on mainScope's context. Returns an empty string when the Activity is gone or
     * checkPermission reports false; otherwise returns the platform's line1Number, which may
     * itself be null or empty.
     */
    suspend fun getUserPhone() = withContext(mainScope.coroutineContext) {
        val currentActivity = activityWeakRef.get() ?: return@withContext ""
        val requestPermissionOk =
            checkPermission(arrayOf(Manifest.permission.READ_PHONE_STATE))
        if (!requestPermissionOk) {
            Toast.makeText(currentActivity, "请授予app获取手机号码权限", Toast.LENGTH_SHORT).apply {
                show()
            }
            return@withContext ""
        }
        val telephonyManager =
            currentActivity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return@withContext telephonyManager.line1Number
    }

    /**
     *  检查是否可以用极光认证中
     *
     *  return -> Boolean true:可以 false:不可以
     */
    suspend fun checkVerifyEnable(): Boolean {
        val currentActivity = activityWeakRef.get() ?: return false
        val checkVerifyEnable = JVerificationInterface.checkVerifyEnable(currentActivity)
        getUserPhone()
        return checkVerifyEnable
    }

    private fun setCustomUIWithConfig() {
        val activityContext = activityWeakRef.get() ?: return

        val primaryColor = ContextCompat.getColor(activityContext, R.color.color_FF2C55)

        val uiView = TextView(activityContext).apply {
            text = "其他方式登录"

            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                // The 100 dp bottom margin is converted to pixels so the link sits the same
                // physical distance above the bottom on every screen density.
                setMargins(0, 0, 0, ConvertUtils.dp2px(100f))
            }
            setTextColor(primaryColor)
            layoutParams = params
        }

        val config = JVerifyUIConfig.Builder()
            .setNavColor(Color.TRANSPARENT)
            .setNavTextColor(-0xffffff)
            .setNavReturnImgPath("icon_back")
            .setNumberColor(-0xffffff)
            .setAppPrivacyOne(
                "一手先用户协议",
                "http://static.example/template/privacy/privacy_app.html"
            )
            .setAppPrivacyColor(0xFF666666.toInt(), primaryColor)
            .setUncheckedImgPath("umcsdk_uncheck_image")
            .setCheckedImgPath("umcsdk_check_image")
            .setSloganTextColor(0xFF999999.toInt())
            .setLogoOffsetY(50)
            .setLogoImgPath("logo_cm")
            .setNumFieldOffsetY(170)
            .setSloganOffsetY(300)
            .setLogBtnOffsetY(254)
            .setNumberSize(18)
            .setPrivacyState(true)
            .setLogBtnImgPath("selector_verify_login_button")
            .setNavTransparent(false)
            .addCustomView(uiView, true) { _, _ ->
                otherWayLogin()
            }
            .setPrivacyOffsetY(30)
            .build()

        // The config is handed to the SDK before loginAuth opens its page, which is why
        // startLoginAuto calls this first; if the Activity is gone, no config is set.
        JVerificationInterface.setCustomUIWithConfig(config)
    }

    /**
     *  根据第一次获取token结果，进行登录认证
     */
    fun startLoginAuto() {
        setCustomUIWithConfig()

        val currentActivity = activityWeakRef.get() ?: return
        // Whatever code preLogin reports, its callback goes straight on to loginAuth, so only the
        // loginAuth result decides the outcome.
        JVerificationInterface.preLogin(
            currentActivity,
            5 * 1000,
            object : PreLoginListener {
                override fun onResult(code: Int, message: String?) {
                    JVerificationInterface.loginAuth(
                        currentActivity,
                        true,
                        object : VerifyListener {
                            override fun onResult(code: Int, token: String?, operator: String?) {
                                // 6000 hands the token to the page; 6002 leaves the page
                                // untouched; any other code routes the page to its login screen
                                // through otherWayLogin.
                                when (code) {
                                    6000 -> {
                                        sendJToken(token)
                                    }
                                    6002 -> {
                                    }
                                    else -> {
                                        otherWayLogin()
                                    }
                                }
                            }
                        })
                }
            }
        )
    }

    private fun sendJToken(loginToken: String?) {
        // A null token becomes the text null, because jsStringContent calls toString on its
        // argument.
        val callbackBody ="javascript:window.APP_getUserInfo(\"${jsStringContent(loginToken)}\")"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(callbackBody) { }
        } else {
            webView.loadUrl(callbackBody)
        }
    }

    private fun jsStringContent(value: Any?): String {
        val text = value.toString()
        val builder = StringBuilder(text.length)
        for (c in text) {
            if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9') {
                builder.append(c)
            } else {
                val hex = Integer.toHexString(c.toInt())
                builder.append("\\u")
                for (i in hex.length until 4) {
                    builder.append('0')
                }
                builder.append(hex)
            }
        }
        return builder.toString()
    }

    private fun otherWayLogin() {
        // Reached from the custom link's tap and from unmatched loginAuth codes; it asks the page
        // to route to /login.
        val callbackBody ="javascript:window.APP_goPath('/login')"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(callbackBody) { }
        } else {
            webView.loadUrl(callbackBody)
        }
    }

}
