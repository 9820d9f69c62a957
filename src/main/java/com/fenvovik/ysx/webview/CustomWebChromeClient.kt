/*
 * Changes how a WebView handles JavaScript alerts and file inputs. Alerts are logged and confirmed
 * at once, and no dialog is shown. A file chooser whose accept types include an image type is
 * served by the Album picker instead of the default chooser. The picked file paths go back to the
 * page as file URIs.
 */
package com.fenvovik.ysx.webview

import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.annotation.RequiresApi
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

import java.io.File

class CustomWebChromeClient : WebChromeClient(), AnkoLogger {
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        info("onJsAlert url:$url")
        info("onJsAlert message:$message")
        //不管什么情况下都返回true
        result?.confirm()
        return true
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        val acceptTypes = fileChooserParams.acceptTypes
        // The first accept type containing "image/" wins. If none does, super handles the request,
        // and WebChromeClient's default returns false.
        for (s in acceptTypes) {
            if (s.contains("image/")) {
                pickImageSDK21(webView.context, fileChooserParams, filePathCallback)
                return true
            }
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun pickImageSDK21(
        context: Context,
        fileChooserParams: FileChooserParams,
        filePathCallback: ValueCallback<Array<Uri>>
    ) {
        Album.image(context)
            .singleChoice()
            .camera(true)
            .onResult(Action<ArrayList<AlbumFile>> { result ->
                filePathCallback.onReceiveValue(Array(result.size) { index ->
                    Uri.fromFile(File(result[index].path))
                })
            })
            .onCancel(Action<String> { filePathCallback.onReceiveValue(null) })
            .start()
    }
}
