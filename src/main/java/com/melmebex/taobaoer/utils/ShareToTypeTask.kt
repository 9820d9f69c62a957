/*
 * AsyncTask that deletes earlier files named with the "share" prefix from the disk cache root,
 * saves each input string through ShareHelper.saveImageToSdCard and turns each saved file into a
 * Uri. When ShareHelper.mExplosiveType is "createSecondBitmap", onPreExecute shows a loading
 * dialog and onPostExecute sends the first Uri to a system chooser and then dismisses that dialog.
 * In any other mode, the Uri list goes to one of four ShareHelper share methods chosen by type.
 * The mode flag is read separately in both callbacks, so the dialog and the dispatch follow
 * whatever value it holds at each moment.
 */
package com.melmebex.taobaoer.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.view.LayoutInflater
import android.widget.TextView

import cn.gardelin.view.dialog.CommonDialog

import com.fenvovik.ysx.R
import com.melmebex.taobaoer.bean.ShopDetailsBean

/**
 * loadDialog is a holder shared with the caller: the dialog created here is stored in it, so
 * onPostExecute or the caller can dismiss the same instance.
 */
class ShareToTypeTask (private val activity: Context,
                       private val loadDialog: kotlin.jvm.internal.Ref.ObjectRef<CommonDialog?>,
                       private val goodsBean: ShopDetailsBean?,
                       private val qcodeUrl: String?,
                       private val type: Int,
                       private val text: String?) : AsyncTask<java.util.ArrayList<String>, Void, java.util.ArrayList<Uri>>() {
    override fun onPreExecute() {
        if (ShareHelper.mExplosiveType == "createSecondBitmap") {
            var loadView = LayoutInflater.from(activity).inflate(R.layout.view_loading, null)
            (loadView.findViewById(R.id.mTvLoadMessage) as TextView).text = "正在合成图..."
            loadDialog.element = CommonDialog(activity, R.style.mdialog_loading, loadView)
            loadDialog.element?.show()
        }
    }

    override fun doInBackground(vararg params: java.util.ArrayList<String>): java.util.ArrayList<Uri>? {
        // Old share files are cleared first so files from earlier runs do not pile up; only plain
        // files directly in the root whose names start with "share" are deleted.
        val localFolder = ShareHelper.getDiskCacheRootDir(activity)
        if (localFolder != null) {
            var localFiles = localFolder.listFiles()
            localFiles?.let { files ->
                if (files != null && files.size > 0) {
                    for (localFile in files) {
                        if (localFile.isFile && localFile.name.startsWith("share")) {
                            localFile.delete()
                        }
                    }
                }
            }
        }
        // Only the first vararg list is used; an empty list returns null, so onPostExecute then
        // does nothing.
        if (params[0] == null || params[0].size <= 0) return null

        val uris = java.util.ArrayList<Uri>()
        for (i in 0 until params[0].size) {
            val bmp = params[0][i]
            // The index i is passed with each string; a failed save gives null and is skipped, so
            // three inputs with one failure yield two uris.
            val imageFile = ShareHelper.saveImageToSdCard(activity,
                bmp, i, goodsBean, qcodeUrl)
            imageFile?.let {
                val uri = UriUtil.getUriForFile(activity, imageFile)
                uris.add(uri)
            }
        }

        return uris
    }

    override fun onPostExecute(uris: java.util.ArrayList<Uri>?) {
        if (uris != null) {
            // In this mode only the first uri goes to the system chooser; with none saved no
            // chooser opens.
            if (ShareHelper.mExplosiveType == "createSecondBitmap") {
                if (uris.size > 0) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.putExtra(Intent.EXTRA_STREAM, uris[0])
                    intent.type = "image/*"
                    activity?.startActivity(Intent.createChooser(intent, "分享到"))
                }
                // The dialog is dismissed even when no uri was produced and no chooser opened.
                loadDialog.element?.let {
                  if (it.isShowing) {
                      it.dismiss()
                  }
                }
            } else {
                // A type outside 0 to 3 leaves the uris unshared.
                if (type == 0) {
                    ShareHelper.shareToWxN(activity, uris, text)
                } else if (type == 1) {
                    ShareHelper.shareToQuanN(activity, uris, text)
                } else if (type == 2) {
                    ShareHelper.shareToQQN(activity, uris, text)
                } else if (type == 3) {
                    ShareHelper.shareToSinaN(activity, uris, text)
                }
            }
        }
    }

}
