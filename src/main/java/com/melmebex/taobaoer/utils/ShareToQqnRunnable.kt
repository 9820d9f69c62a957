/*
 * When run, calls attachView only if the context is a GoodsShareActivity; null or other contexts
 * do nothing.
 */
package com.melmebex.taobaoer.utils

import android.content.Context
import com.melmebex.taobaoer.ui.activity.GoodsShareActivity

class ShareToQqnRunnable

constructor(private val activity: Context?) : Runnable {

    override fun run() {
        if (activity is GoodsShareActivity) {
            activity.attachView()
        }
    }
}
