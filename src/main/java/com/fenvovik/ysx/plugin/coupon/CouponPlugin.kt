/*
 * Lets page script claim a coupon. The request runs in a coroutine launched on mainScope, and the
 * returned message is shown as a short toast. On success the page's getRes() is also called so it
 * can refresh.
 */
package com.fenvovik.ysx.plugin.coupon

import android.app.Activity
import android.webkit.WebView
import android.widget.Toast
import com.fenvovik.ysx.base.BasePlugin
import com.fenvovik.ysx.model.PhpModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CouponPlugin(webView: WebView, activity: Activity) : BasePlugin(webView, activity) {

    /**
     * Created once per plugin and reused for every claim.
     */
    private val phpModel = PhpModel(activity)


    // 领取优惠券，成功后通知网页刷新
    fun voucherexchange(vid: String, token: String): Job =
        mainScope.launch {
            val couponPair = phpModel.receiveCoupon(vid, token)
            if (couponPair.first) {
                activityWeakRef.get()?.run {
                    val toast = Toast.makeText(this, couponPair.second, Toast.LENGTH_SHORT)
                    toast.show()
                }

                // Runs only on success and does not depend on the activity still being available,
                // unlike the toast.
                webView.loadUrl("javascript:getRes()")
            } else {
                activityWeakRef.get()?.run {
                    val toast = Toast.makeText(this, couponPair.second, Toast.LENGTH_SHORT)
                    toast.show()
                }

            }

        }
}
