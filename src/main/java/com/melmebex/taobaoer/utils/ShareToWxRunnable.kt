/*
 * Runnable that, when run, calls attachView only if the given context is a GoodsShareActivity,
 * otherwise nothing.
 */
package com.melmebex.taobaoer.utils

import android.content.Context

import com.melmebex.taobaoer.ui.activity.GoodsShareActivity

class ShareToWxRunnable(private val activity: Context?) : Runnable {
    override fun run() {
        if (activity is GoodsShareActivity) {
            activity.attachView()
        }
    }
}
