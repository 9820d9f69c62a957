package com.melmebex.taobaoer.utils

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

class ViewUtils {
    companion object {

        @JvmStatic
        fun toast(context: Context?, msg: String?) {
            if (context == null || TextUtils.isEmpty(msg)) return
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun dip2px(context: Context, dpValue: Float): Int =
            (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
