/*
 * Exposes red-packet actions to a WebView page: it can open this app's page in an app market, and
 * it can build a share poster from three remote images. redpacketShareTask runs on mainScope and
 * checks permissions first. It then suspends on downloadImage three times in turn, and only when
 * all three bitmaps arrive does it show RedpacketShareTaskDialog. A market launch uses request
 * code 1024, and onActivityResult answers that code by reloading the WebView.
 */
package com.fenvovik.ysx.plugin.redpacket

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.fenvovik.ysx.base.BasePlugin
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.indeterminateProgressDialog
import kotlin.coroutines.resume

class RedpacketPlugin(webView: WebView, activity: Activity) : BasePlugin(webView, activity) {

    /**
     * Only code 1024, the one goToAppMarket starts with, is handled; any other code is ignored.
     */
    override fun onActivityResult(resultCode: Int, requestCode: Int, data: Intent?) {
        when (requestCode) {
        // 从跳转应用市场的返回值
            1024 -> webView.reload()
        }
    }

    /**
     * 跳转到应用市场
     * @param marketPackageName String? 指定打开哪个appstore
     */
    @JvmOverloads
    fun goToAppMarket(marketPackageName: String? = null): Boolean {
        // Returns false without starting anything once the activity has been collected.
        val activity = activityWeakRef.get() ?: return false
        val uri = Uri.parse("market://details?id=${activity.packageName}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // A null or empty name leaves the intent unbound, so any installed handler of market URIs
        // can take it.
        if (!marketPackageName.isNullOrEmpty()) {
            intent.`package` = marketPackageName
        }
        try {
            startActivityForResult(intent, 1024)
            return true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            return false
        }
    }

    fun redpacketShareTask(
            firstImageUrl: String,
            secondImageUrl: String,
            qrcodeUrl: String,
            desc: String
    ) {
        mainScope.launch {
            val activity = activityWeakRef.get() ?: return@launch
            // Both permissions must be granted; otherwise a toast asks for storage access and
            // nothing is downloaded.
            if (!checkPermission(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"))) {
                Toast.makeText(activity, "请授予app读写储存卡权限", Toast.LENGTH_SHORT).show()
                return@launch
            }
            val loadingDialog = activity.indeterminateProgressDialog("请稍后")
            // The downloads run one after another, so the wait is the sum of the three fetch
            // times.
            val bitmapFirst = downloadImage(activity, firstImageUrl)
            val bitmapSecond = downloadImage(activity, secondImageUrl)
            val bitmapQrcode = downloadImage(activity, qrcodeUrl)
            // One failed image aborts the whole share, and the loading dialog closes before the
            // failure toast.
            if (bitmapFirst == null || bitmapSecond == null || bitmapQrcode == null) {
                loadingDialog.dismiss()
                Toast.makeText(activity, "分享失败，请稍后重试", Toast.LENGTH_SHORT).show()
                return@launch
            }
            val shareDialog = RedpacketShareTaskDialog(activity, bitmapFirst, bitmapSecond, bitmapQrcode, desc)
            loadingDialog.dismiss()
            shareDialog.show()
        }
    }

    /**
     * Turns Glide's blocking FutureTarget.get into a suspend call. The fetch runs on doAsync's
     * background thread and resumes with the bitmap, or with null on any exception, so callers
     * never see a throw.
     */
    internal suspend fun downloadImage(context: Context, url: String): Bitmap? = suspendCancellableCoroutine { continuation ->
        doAsync {
            try {
                val futureTarget = Glide.with(context).asBitmap().load(url).submit()
                continuation.resume(futureTarget.get())
            } catch (e: Exception) {
                continuation.resume(null)
            }
        }
    }

}
