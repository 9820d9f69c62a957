/*
 * Reports a share's outcome to the user as a toast on success or failure, and ignores start and
 * cancel.
 */
package com.melmebex.taobaoer.utils

import android.app.Activity
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * activity may be null and is passed as is to ViewUtils.toast.
 */
class ShareHbImgListener(private val activity: Activity?) : UMShareListener {

    override fun onStart(share_media: SHARE_MEDIA?) {

    }

    override fun onResult(share_media: SHARE_MEDIA) {
        ViewUtils.toast(activity, "分享成功啦！")
    }

    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
        ViewUtils.toast(activity, "分享失败！")
    }

    override fun onCancel(share_media: SHARE_MEDIA) {

    }
}
