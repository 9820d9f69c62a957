/*
 * Gives the WebView two image actions: picking gallery photos and saving a remote image to the
 * device. pickImage suspends until the Album picker reports a result or a cancel, then resumes
 * with a string from the BasePlugin result builders. downloadImage starts on mainScope. It fetches
 * and writes the image on the IO dispatcher through getImageStream, then returns to the main
 * dispatcher for the media store and toast. Both methods read the activity through activityWeakRef
 * and stop early when it is gone.
 */
package com.fenvovik.ysx.plugin.image

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.WebView
import android.widget.Toast
import com.fenvovik.ysx.base.BasePlugin
import com.yanzhenjie.album.Album
import com.evvarel.utilslibrary.utils.CacheUtils
import com.evvarel.utilslibrary.utils.ImageUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 图片相关插件，从相册选择图片，下载图片至相册
 */
class ImagePlugin(webView: WebView, activity: Activity): BasePlugin(webView, activity) {

    /**
     * 选择图片
     * data: []{
     *     path: 照片完整路径
     *     base64: 照片base64数据，供有需要场景使用 data:image/jpeg;base64
     * }
     */
    suspend fun pickImage(limit: Int, needBase64: Boolean): String = suspendCancellableCoroutine {cont ->
        val activity = activityWeakRef.get()
        // With no live activity the picker cannot open, so the coroutine resumes at once with code
        // 400.
        if (activity == null) {
            cont.resume(buildErrorResult(400, "error"))
        } else {
            Album.image(activity)
                .multipleChoice()
                .selectCount(limit)
                .onResult {
                    val list = ArrayList<ImageResultBean>()
                    it.forEach {albumFile ->
                        val path = albumFile.path
                        val file = File(path)
                        val myFile = CacheUtils.createFormatedCacheFile(activity, "jpg")
                        // If any cache file cannot be created, the whole pick fails with 400.
                        // return@onResult then skips the success resume below, so the continuation
                        // resumes only once and the photos already processed are dropped.
                        if (myFile == null) {
                            cont.resume(buildErrorResult(400, "error"))
                            return@onResult
                        } else {
                            // myFile receives the scaled output and is then both input and output
                            // of the quality step, so these two calls must stay in this order.
                            ImageUtils.compressImageByScale(file, 2, myFile)
                            ImageUtils.compressImageByQuality(myFile, 60, myFile)
                            val result = if (needBase64) {
                                val str = ImageUtils.imageToBase64(myFile.absolutePath)
                                // The prefix turns the encoded bytes into a data URI the page can
                                // use directly.
                                ImageResultBean(myFile.absolutePath, "data:image/jpeg;base64,$str")
                            } else {
                                // Without base64 the field is an empty string rather than null.
                                ImageResultBean(myFile.absolutePath, "")
                            }
                            list.add(result)
                        }
                    }
                    cont.resume(buildSuccessResult(list))
                }
                .onCancel {
                    // Code 401 lets the page tell a user cancel from the 400 failures.
                    cont.resume(buildErrorResult(401, "cancel"))
                }
                .start()
        }
    }

    /**
     * 下载图片至相册
     */
    fun downloadImage(url: String) = mainScope.launch {
        val activity = activityWeakRef.get() ?: return@launch
        val permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Only a check: no permission request is made, the user just sees the toast.
        if (!checkPermission(permission)) {
            Toast.makeText(activity, "请授予app读写储存卡权限", Toast.LENGTH_SHORT).show()
            return@launch
        }
        withContext(Dispatchers.IO) {
            try {
                // A millisecond timestamp gives each save a distinct name.
                val fileName = System.currentTimeMillis().toString() + ".jpg"
                val filePath: String = (Environment.getExternalStorageDirectory().toString() + File.separator
                        + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator)
                val file = File(filePath, fileName)
                file.parentFile?.mkdirs()
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = false
                val insputStream: InputStream? = getImageStream(url)
                // A null stream or an undecodable body makes decodeStream return null. That fails
                // the non-null Bitmap assignment and lands in the catch, so no file is written.
                val bitmap: Bitmap = BitmapFactory.decodeStream(insputStream, null, options)
                val fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                withContext(Dispatchers.Main) {
                    MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, file.toString(), null)
                    // The scan broadcast makes the newly written file show up in the gallery.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val uri = Uri.fromFile(file)
                    intent.data = uri
                    activity.sendBroadcast(intent)
                    Toast.makeText(activity, "图片已保存到手机相册", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private fun getImageStream(path: String): InputStream? {
        val url = URL(path)
        val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
        conn.connectTimeout = 5 * 1000
        conn.requestMethod = "GET"
        // Only HTTP 200 yields a stream; any other status returns null. Only a 5000 ms connect
        // timeout is set, and a malformed URL throws into the caller's catch.
        return if (conn.responseCode == HttpURLConnection.HTTP_OK) {
            conn.inputStream
        } else null
    }

}
