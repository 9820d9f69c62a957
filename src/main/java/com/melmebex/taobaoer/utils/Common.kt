/*
 * UI helpers for opening the login screen, copying text, offering clipboard text as a search,
 * blocking spaces in input, checking phone numbers and hiding the keyboard on outside touches.
 * copyText and showSearchContentIfNeed share the searchContent preference, so text the app copied
 * itself, or text already offered once, is not offered again.
 */
package com.melmebex.taobaoer.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.MotionEvent
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.calsatro.mall.controller.activity.GoodsListActivity
import com.melmebex.taobaoer.ui.activity.LoginActivity

object Common {

    /**
     * 打开登录页；params 登录后交给 goto_type 处理，给出 requestCode 时以 startActivityForResult 打开
     */
    @JvmOverloads
    fun toLogin(context: Context, params: Bundle? = null, requestCode: Int = -1) {
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("params", params)
        // A result is requested only from an Activity with requestCode 0 or more; the default -1
        // starts the screen normally.
        if (context is Activity && requestCode >= 0) {
            intent.putExtra("isBackToLogin", true)
            context.startActivityForResult(intent, requestCode)
        } else {
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK, otherwise
            // startActivity throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Lets callers pass only a request code, without a params Bundle.
     */
    fun toLogin(context: Context, requestCode: Int) = toLogin(context, null, requestCode)

    fun copyText(context: Context, text: String?) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
        // Recording the copied text keeps showSearchContentIfNeed from offering the app's own copy
        // back to the user.
        SharePrenerceUtil.saveStrData(context, "searchContent", text)
    }

    /**
     * 剪贴板里有没问过的文字（不是本程序复制的）时，问用户是否搜索它
     */
    fun showSearchContentIfNeed(activity: Activity) {
        val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the first clip item is read, turned into text and trimmed; no clip gives null.
        val text = cm.primaryClip?.getItemAt(0)?.coerceToText(activity)?.toString()?.trim()
        // An empty clipboard, or the same text as last stored, returns without a prompt.
        if (text.isNullOrEmpty() || text == SharePrenerceUtil.getStrData(activity, "searchContent")) return
        // Stored before the dialog shows, so the same text is not asked about again even if the
        // user declines.
        SharePrenerceUtil.saveStrData(activity, "searchContent", text)
        ViewUtils.showAlertDailog(activity, "是否搜索“$text”？", MaterialDialog.SingleButtonCallback { _, _ ->
            activity.startActivity(Intent(activity, GoodsListActivity::class.java).putExtra("keyword", text))
        })
    }

    /**
     * 输入框不能输入空格
     */
    fun setEditTextInhibitInputSpace(editText: EditText) {
        // Adds to the existing filters instead of replacing them, so limits such as length stay.
        // Returning null keeps the input unchanged; otherwise typing or pasting "a b" inserts
        // "ab".
        editText.filters = editText.filters + InputFilter { source, _, _, _, _, _ ->
            if (source.contains(" ")) source.toString().replace(" ", "") else null
        }
    }

    /**
     * 11 位、以 1 开头的手机号
     */
    fun isPhoneNum(phone: String?): Boolean = phone != null && phone.matches(Regex("1\\d{10}"))

    /**
     * 点击输入框以外时收起键盘。返回 0：已处理；1：交给 Activity 的默认分发；2：交给 onTouchEvent
     */
    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent): Int {
        // Only ACTION_DOWN is inspected, and it always returns 1 so the activity still dispatches
        // that touch normally.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = activity.currentFocus
            if (v is EditText) {
                val l = IntArray(2)
                v.getLocationInWindow(l)
                // A touch point outside the focused EditText's rectangle, taken from
                // getLocationInWindow and its size, hides the keyboard.
                if (ev.x < l[0] || ev.x > l[0] + v.width || ev.y < l[1] || ev.y > l[1] + v.height) {
                    ViewUtils.hideSoftInput(activity, v)
                }
            }
            return 1
        }
        // Other actions go straight to the window: 0 when some view consumed the event, 2 when
        // none did, so the caller should run onTouchEvent.
        return if (activity.window.superDispatchTouchEvent(ev)) 0 else 2
    }
}
