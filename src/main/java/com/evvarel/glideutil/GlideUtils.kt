/*
 * Loads images into an ImageView through GlideApp, with optional placeholder and error images, and
 * clears Glide's disk cache away from the calling thread.
 */
package com.evvarel.glideutil

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import kotlin.concurrent.thread

object GlideUtils {

    @SuppressLint("CheckResult")
    @JvmStatic
    @JvmOverloads
    fun loadImage(url: Any, imageView: ImageView, placeHolder: Any? = null, errorHolder: Any? = null) {
        val requestBuilder = GlideApp.with(imageView).load(url)
        // Only an Int resource id or a Drawable is applied, so a null or any other type leaves no
        // placeholder.
        when (placeHolder) {
            is Int -> requestBuilder.placeholder(placeHolder)
            is Drawable -> requestBuilder.placeholder(placeHolder)
        }
        // The same type rule applies here: anything else shows no error image.
        when (errorHolder) {
            is Int -> requestBuilder.error(errorHolder)
            is Drawable -> requestBuilder.error(errorHolder)
        }
        // This call starts the load with the options set above, so it must come last.
        requestBuilder.into(imageView)
    }

    // Clears Glide's disk cache on a new background thread
    @JvmStatic
    fun clearCache(context: Context) {
        thread {
            GlideApp.get(context).clearDiskCache()
        }
    }

}
