/*
 * doInBackground clears earlier share files from the disk cache root and builds one file per input
 * string. onPostExecute, on the main thread, decodes those files, composes a single bitmap and
 * hands it to ShareAction with callback. The progress dialog pd, if given, is dismissed once the
 * outcome is known.
 */
package com.melmebex.taobaoer.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.calsatro.mall.model.entity.GoodsDetailEntity
import cn.gardelin.view.dialog.CommonDialog
import java.io.File

/**
 * Builds share images from the given URLs, composes them with data, and shares the result to
 * platform through the share SDK.
 */
class ShareFourthBitmapTask

/**
 * pd may be null; callback receives both the share SDK's result and the local composition error.
 */
constructor(private val activity: Activity, private val data: GoodsDetailEntity?, private val platform: SHARE_MEDIA, private val callback: UMShareListener, private val pd: CommonDialog?) : AsyncTask<ArrayList<String>, Void, ArrayList<File>>() {

    override fun doInBackground(vararg params: ArrayList<String>?): ArrayList<File>? {
        // 删除上次生成的分享图片
        val dir = ShareHelper.getDiskCacheRootDir(activity)
        // Cleanup runs before any file of this run is built, and a null cache dir just skips it.
        if (dir != null) {
            val files = dir.listFiles()
            if (files != null && files.size > 0) {
                for (file in files) {
                    if (file.isFile) {
                        val fileName = file.name
                        if (fileName.startsWith("share")) {
                            file.delete()
                        }
                    }
                }
            }
        }

        var files: ArrayList<File>? = null

        // A null or empty list returns null, so onPostExecute skips everything, including the
        // error report and pd?.dismiss().
        if (params[0] != null && params[0]!!.size > 0) {
            files = ArrayList<File>()

            for (i in params[0]!!.indices) {
                // Indices passed to buildSharedBitmap follow the input, but failed builds are
                // dropped, which shortens the list.
                val file = ShareHelper.buildSharedBitmap(activity, params[0]!![i], i)
                if (file != null) {
                    files.add(file)
                }
            }
        }

        return files
    }

    override fun onPostExecute(result: ArrayList<File>?) {

        if (result != null) {
            val bitmaps = ArrayList<Bitmap>()

            for (i in result.indices) {
                val bitmap = BitmapFactory.decodeFile(result[i].absolutePath)
                bitmaps.add(bitmap)
            }

            var bitmap: Bitmap? = null
            // Four images use createFirstBitmap and one uses createSecondBitmap. Any other count,
            // e.g. 3 after one failure, shares nothing and reports an error to the callback.
            if (bitmaps.size == 4) {
                bitmap = ShareHelper.createFirstBitmap(bitmaps, data)
            } else if (bitmaps.size == 1) {
                bitmap = ShareHelper.createSecondBitmap(bitmaps, data)
            }

            if (bitmap != null) {
                val image = UMImage(activity, bitmap)
                // The same bitmap serves as both the shared image and its thumbnail.
                image.setThumb(UMImage(activity, bitmap))
                // 分享
                ShareAction(activity).setPlatform(platform).withMedia(image).setCallback(callback).share()
            } else {
                // No image could be composed, so the share fails.
                callback.onError(platform, Throwable("图片合成失败"))
            }

            // This runs after the share is started or the error is reported, so the dialog closes
            // on both paths.
            pd?.dismiss()
        }
    }
}
