/*
 * Loads an image URL as a Bitmap through Glide and hands the result to the waiting continuation,
 * or null on any exception. Because run blocks its thread on the Glide future, it must run off the
 * main thread.
 */
package com.melmebex.taobaoer.ui.activity

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class DownloadCouponImageCoroutine(
        private val continuation: Continuation<Bitmap?>,
        private val activity: MainActivity,
        private val url: String
) {
    /**
     * 下载图片
     */
    fun run() {
        try {
            val futureTarget = Glide.with(activity).asBitmap().load(url).submit()
            // 图片下载返回结果
            continuation.resume(futureTarget.get())
        } catch (e: Exception) {
            e.printStackTrace()
            // 异常情况下返回null
            continuation.resume(null)
        }
    }
}
