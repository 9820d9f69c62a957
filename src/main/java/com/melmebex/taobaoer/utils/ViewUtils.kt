/*
 * Static helpers used across screens: toasts, dp-to-pixel rounding, hiding the keyboard, an input
 * filter that strips line breaks, a process-wide double-click guard, clearing cookies and stored
 * login keys, SIM country and device id lookup, and confirm dialogs. Each function sits in the
 * companion with @JvmStatic, so Java callers reach it as ViewUtils.name(...). The only shared
 * state is lastClickTime, which every isClickFast caller reads and overwrites.
 */
package com.melmebex.taobaoer.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.telephony.TelephonyManager
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.Toast
import cn.smssdk.SMSSDK
import com.afollestad.materialdialogs.MaterialDialog
import com.umeng.socialize.bean.SHARE_MEDIA

class ViewUtils {
    companion object {
        /**
         * Starts at 0, so the first isClickFast call in the process returns false.
         */
        private var lastClickTime = 0L

        @JvmStatic
        fun toast(context: Context?, msg: String?) {
            // A null context, or a null or empty message, shows nothing.
            if (context == null || TextUtils.isEmpty(msg)) return
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }

        /**
         * Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 gives
         * 16.5, plus 0.5 is 17.0, so 17.
         */
        @JvmStatic
        fun dip2px(context: Context, dpValue: Float): Int =
            (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()

        @JvmStatic
        fun dip2px(context: Context, dpValue: Int): Int = dip2px(context, dpValue.toFloat())

        /**
         * 把店主海报分享给微信好友
         */
        @JvmStatic
        fun showDsPoster(activity: Activity, scene: String?, title: String?, poster: Bitmap?) =
            ShareHelper.shareHbImg(activity, poster, SHARE_MEDIA.WEIXIN)

        @JvmStatic
        fun hideSoftInput(context: Context, view: View) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * 输入框不能输入回车
         */
        @JvmStatic
        fun limitsEditEnter(editText: EditText) {
            // Appends to the existing filters instead of replacing them. Returning null keeps the
            // typed text as is; otherwise the replacement drops every line break, so pasting two
            // lines joins them into one.
            editText.filters = editText.filters + InputFilter { source, _, _, _, _, _ ->
                if (source.contains("\n")) source.toString().replace("\n", "") else null
            }
        }

        /**
         * 距上次点击不足 500 毫秒
         */
        @JvmStatic
        fun isClickFast(): Boolean {
            val now = System.currentTimeMillis()
            // The time is stored even when the click counts as fast, so each call is measured from
            // the previous call, not the previous accepted one: calls at 0, 300 and 900 ms return
            // false, true, false.
            val fast = now - lastClickTime < 500
            lastClickTime = now
            return fast
        }

        @JvmStatic
        fun clearCookie(context: Context) {
            CookieManager.getInstance().removeAllCookies(null)
        }

        /**
         * 清除登录数据（保留用户名和注册标志）
         */
        @JvmStatic
        fun clearPrenerceData(context: Context) {
            for (key in arrayOf("token", "isLogin", "userData", "m_id", "m_name", "m_phone", "currAvatar", "NzEvent.externalId")) {
                SharePrenerceUtil.clear(context, key)
            }
        }

        /**
         * SIM 卡所在国家 [国家名, 国家码]，读不到时为中国
         */
        @JvmStatic
        fun getCurrentCountry(context: Context): Array<String>? {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            val country = SMSSDK.getCountryByMCC(tm?.simOperator)
            return if (country.isNotEmpty()) country else SMSSDK.getCountry("42")
        }

        @SuppressLint("MissingPermission", "HardwareIds")
        @JvmStatic
        fun getIMEI(context: Context): String = try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei ?: ""
        } catch (e: Exception) {
            ""
        }

        @JvmStatic
        fun showAlertDailog(activity: Activity, msg: String, callback: MaterialDialog.SingleButtonCallback) {
            MaterialDialog.Builder(activity).content(msg).positiveText("确定").negativeText("取消")
                    .onPositive(callback).show()
        }

        /**
         * 只有确定按钮的提示，由调用方设置回调并显示
         */
        @JvmStatic
        fun showErrorDailog(activity: Activity, msg: String): MaterialDialog.Builder =
                MaterialDialog.Builder(activity).content(msg).positiveText("确定")
    }
}
