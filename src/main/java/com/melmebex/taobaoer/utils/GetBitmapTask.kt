/*
 * Builds image files in the background from the string list given to execute, then on the main
 * thread decodes them, composes one bitmap with textList and data, and posts it to handler. The
 * receiver reads it from the message Bundle under the key "bitmap".
 */
package com.melmebex.taobaoer.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.calsatro.mall.model.entity.GoodsDetailEntity
import java.io.File

class GetBitmapTask

// 抓取图片

constructor(private val activity: Activity, private val textList: ArrayList<String>, private val data: GoodsDetailEntity?, private val handler: Handler) : AsyncTask<ArrayList<String>, Void, ArrayList<File>?>() {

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

        // An empty or null list leaves files null, so onPostExecute does nothing and no message is
        // sent.
        if (params[0] != null && params[0]!!.size > 0) {
            files = ArrayList<File>()

            for (i in params[0]!!.indices) {
                // A null file is skipped, so the list can be shorter than the input, though the
                // indices still follow the input order.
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
            // Only counts of 4 and 1 are composed; for example, 4 strings with one failed build
            // give 3 bitmaps, bitmap stays null and no message goes out.
            if (bitmaps.size == 4) {
                bitmap = ShareHelper.createGoldenSentenceFourBitmap(activity, bitmaps, textList, data)
            } else if (bitmaps.size == 1) {
                bitmap = ShareHelper.createGoldenSentenceOneBitmap(activity, bitmaps, textList, data)
            }

            if (bitmap != null) {
                // Only data is set on the message, so what stays 0.
                val msg = Message()
                val b = Bundle()
                b.putParcelable("bitmap", bitmap)
                msg.data = b
                handler.sendMessage(msg)
            }
        }

    }
}
