/*
 * Lets the web page open a share panel offering WeChat, WeChat Moments, QQ and Sina Weibo, either
 * with a link card or with an image passed as base64 text. Both entry points launch on mainScope
 * and return at once. They give up silently when the activity has been released or the permission
 * check fails, and otherwise build the media and open the panel.
 */
package com.fenvovik.ysx.plugin.share

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.webkit.WebView

import com.fenvovik.ysx.base.BasePlugin
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.coroutines.launch

class SharePlugin(webView: WebView, act: Activity) : BasePlugin(webView,act) {

    /**
     * The Job is returned at once. imageUrl is loaded by UMImage as the card's thumbnail, while
     * title and desc become the card's text.
     */
    fun shareUrl(url: String, title: String, desc: String, imageUrl: String) = mainScope.launch{
        val activity = activityWeakRef.get() ?: return@launch
        // Storage and phone-state permissions are both checked. If the check fails, no panel is
        // shown and nothing is reported back.
        if (!checkPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE))) return@launch
        val image = UMImage(activity, imageUrl)
        // 设置压缩规则
        image.compressStyle = UMImage.CompressStyle.SCALE
        image.compressFormat = Bitmap.CompressFormat.PNG
        val web = UMWeb(url).apply {
            this.title = title
            this.description = desc
            thumb = image
        }
        // The display list fixes which four platforms the panel offers, and open() shows the panel
        // with the web card attached.
        ShareAction(activity).setDisplayList(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.SINA
        ).withMedia(web).setCallback(object : UMShareListener {
            override fun onResult(shareMedia: SHARE_MEDIA) {
                //分享完成以后回调
            }

            override fun onCancel(shareMedia: SHARE_MEDIA) {
                //取消分享回调
            }

            override fun onError(shareMedia: SHARE_MEDIA, throwable: Throwable) {
                //分享遇到错误回调
            }

            override fun onStart(shareMedia: SHARE_MEDIA) {
                //分享开始回调
            }
        }).open()
    }

    /**
     * Takes either raw base64 or a full data URL. The decoded bitmap is shared as the image and
     * also as its own thumbnail.
     */
    fun shareImage(imageBase64: String) = mainScope.launch {
        val activity = activityWeakRef.get() ?: return@launch
        if (!checkPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE))) return@launch
        val base64 = StringBuilder(imageBase64)
        // indexOf gives -1 when there is no prefix, and the whole string is then decoded
        // unchanged.
        val index = base64.indexOf("base64,")
        // 去掉 data URL 前缀
        if (index >= 0 && base64.length >= index + 7) {
            // "base64," is 7 characters, so deleting up to index + 7 also drops the comma. For
            // "data:image/png;base64,iVBOR" the index is 15, so characters 0 to 21 are removed and
            // "iVBOR" is left.
            base64.delete(0, index + 7)
        }
        val data = Base64.decode(base64.toString(), Base64.DEFAULT)
        val  bitmap = BitmapFactory.decodeByteArray(data,0,data.size)
        UMImage(activity,bitmap).apply {
            thumb = UMImage(activity, bitmap)
            ShareAction(activity).setDisplayList(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.SINA
            ).withMedia(this).setCallback(object : UMShareListener {
                override fun onResult(shareMedia: SHARE_MEDIA) {
                    //分享完成以后回调
                }

                override fun onCancel(shareMedia: SHARE_MEDIA) {
                    //取消分享回调
                }

                override fun onError(shareMedia: SHARE_MEDIA, throwable: Throwable) {
                    //分享遇到错误回调
                }

                override fun onStart(shareMedia: SHARE_MEDIA) {
                    //分享开始回调
                }
            }).open()
        }
    }
}
