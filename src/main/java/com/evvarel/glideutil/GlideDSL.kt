/*
 * Three top-level functions each build a GlideWrapper, run the caller's configuration lambda on
 * it, and then turn its fields into a Glide request. loadImage and loadImageWithBitmap differ only
 * in decoding the source as a Drawable or a Bitmap, and both put the result into the wrapper's
 * imageView. downloadImage instead fetches the source as a file, copies it to storageFile and
 * suspends until a Boolean outcome is known. Each call needs context, plus either imageView or
 * storageFile, before any request starts.
 */
package com.evvarel.glideutil

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evvarel.utilslibrary.utils.FileUtils

import java.io.File

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 加载Drawable
 */
fun loadImage(init: GlideWrapper<Drawable>.() -> Unit) {
  val wrapper = GlideWrapper<Drawable>()
  wrapper.init()
  // Both context and imageView are required; if either is unset, the call does nothing and reports
  // nothing.
  if (wrapper.context == null || wrapper.imageView == null) return
  val request = Glide.with(requireNotNull(wrapper.context)).asDrawable().load(wrapper.url)
  // Optional settings are applied only when the caller set them, so unset fields keep Glide's
  // defaults.
  if (wrapper.requestOptions != null) request.apply(requireNotNull(wrapper.requestOptions))
  if (wrapper.transitionOptions != null) request.transition(requireNotNull(wrapper.transitionOptions))
  if (wrapper.thumbnail != null) request.thumbnail(wrapper.thumbnail)
  if (wrapper.errorBuilder != null) request.error(wrapper.errorBuilder)
  if (wrapper.requestListener != null) request.listener(wrapper.requestListener)
  // into starts the load and binds it to the view, so it must come after every option above.
  request.into(requireNotNull(wrapper.imageView))
}

/**
 * 加载Bitmap
 */
fun loadImageWithBitmap(init: GlideWrapper<Bitmap>.() -> Unit) {
  val wrapper = GlideWrapper<Bitmap>()
  wrapper.init()
  if (wrapper.context == null || wrapper.imageView == null) return
  // Same flow as loadImage, but with asBitmap, so any options, thumbnail or error request set on
  // the wrapper are Bitmap-typed.
  val request = Glide.with(requireNotNull(wrapper.context)).asBitmap().load(wrapper.url)
  if (wrapper.requestOptions != null) request.apply(requireNotNull(wrapper.requestOptions))
  if (wrapper.transitionOptions != null) request.transition(requireNotNull(wrapper.transitionOptions))
  if (wrapper.thumbnail != null) request.thumbnail(wrapper.thumbnail)
  if (wrapper.errorBuilder != null) request.error(wrapper.errorBuilder)
  if (wrapper.requestListener != null) request.listener(wrapper.requestListener)
  request.into(requireNotNull(wrapper.imageView))
}

/**
 * 下载图片
 */
suspend fun downloadImage(init: GlideWrapper<File>.() -> Unit) =
  suspendCancellableCoroutine<Boolean> { continuation ->
    val wrapper = GlideWrapper<File>()
    wrapper.init()
    // A missing context or storageFile completes the coroutine with false before any loading
    // starts.
    if (wrapper.context == null || wrapper.storageFile == null) continuation.resume(false)
    else {
      // asFile makes Glide deliver the source as a File, which is copied to storageFile in
      // onResourceReady.
      val request = Glide.with(requireNotNull(wrapper.context)).asFile().load(wrapper.url)
      if (wrapper.requestListener != null) request.listener(wrapper.requestListener)
      request.into(object : CustomTarget<File>() {
        // A request cleared before its file is ready (its context stopped or destroyed) completes
        // the coroutine with false; a clear after a result has nothing left to resume.
        override fun onLoadCleared(placeholder: Drawable?) {
          if (continuation.isActive) continuation.resume(false)
        }
        override fun onLoadFailed(errorDrawable: Drawable?) {
          continuation.resume(false)
        }
        
        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
          // The result mirrors copyFile, so an image that loads but fails to copy still yields
          // false.
          val isSuccess = FileUtils.copyFile(resource, requireNotNull(wrapper.storageFile))
          continuation.resume(isSuccess)
        }
      })
    }
  }
