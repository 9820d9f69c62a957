/*
 * Deletes earlier share files and builds one file per input string in the background. On the main
 * thread it decodes the files in order and picks the four-image or one-image golden-sentence
 * composer, both of which also take activity. The result is handed to ShareAction for platform,
 * and pd is dismissed afterwards.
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
 * Same flow as the other share tasks, but the composed image also carries textList. It is shared
 * to platform and the outcome is reported to callback.
 */
class ShareGoldenSentenceTask

constructor(private val activity: Activity, private val textList: ArrayList<String>, private val data: GoodsDetailEntity?, private val platform: SHARE_MEDIA, private val callback: UMShareListener, private val pd: CommonDialog?) : AsyncTask<ArrayList<String>, Void, ArrayList<File>>() {

    // The file steps match ShareFourthBitmapTask: cleanup comes first, then buildSharedBitmap runs
    // per string with its index, and nulls are skipped.
    override fun doInBackground(vararg params: ArrayList<String>?): ArrayList<File>? {
        // 删除上次生成的分享图片
        val dir = ShareHelper.getDiskCacheRootDir(activity)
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

        // A null or empty list yields null, so nothing is composed and pd is not dismissed.
        if (params[0] != null && params[0]!!.size > 0) {
            files = ArrayList<File>()

            for (i in params[0]!!.indices) {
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
            // Counts other than 4 or 1, for example 2 after two failed builds out of 4, leave
            // bitmap null.
            if (bitmaps.size == 4) {
                bitmap = ShareHelper.createGoldenSentenceFourBitmap(activity, bitmaps, textList, data)
            } else if (bitmaps.size == 1) {
                bitmap = ShareHelper.createGoldenSentenceOneBitmap(activity, bitmaps, textList, data)
            }

            // With a null bitmap nothing is shared and, unlike ShareFourthBitmapTask, callback is
            // not told; only pd is dismissed.
            if (bitmap != null) {
                val image = UMImage(activity, bitmap)
                // The composed bitmap is reused as its own thumbnail.
                image.setThumb(UMImage(activity, bitmap))
                // 分享
                ShareAction(activity).setPlatform(platform).withMedia(image).setCallback(callback).share()
            }

            pd?.dismiss()
        }
    }
}
