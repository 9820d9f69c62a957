/*
 * Turns the mall API response into a coupon ad popup and reports through the continuation whether
 * the popup was shown. Only the first entry of adv_list is used. Its image is downloaded inside a
 * main-thread coroutine, and a CommonDialog sized to that image is then stored on the activity and
 * shown. Closing the popup records state "0" on the activity and tapping the ad records state "1".
 */
package com.melmebex.taobaoer.ui.activity

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import cn.gardelin.util.StringUtil2
import cn.gardelin.view.dialog.CommonDialog
import com.fenvovik.ysx.R
import com.calsatro.mall.net.BaseMallCallback
import com.melmebex.taobaoer.utils.ViewUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.android.synthetic.main.dialog_coupon_new_view2.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 优惠券广告数据解析回调
 * @param continuation 协程
 * @param activity 调用的Activity
 */
class CouponAdvCallback(
        private val continuation: Continuation<Boolean>,
        private val activity: MainActivity
) : BaseMallCallback {

    /**
     * Every branch resumes the continuation with false, except a dialog that was shown, which
     * resumes true. Parse errors, such as a missing key, fall into the catch and also give false.
     */
    override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            if (respResult != 1) {
                // 返回false, 表示未显示广告
                continuation.resume(false)
            } else if (result != null && result.has("adv_list")) {
                val advArray = result.getJSONArray("adv_list")

                if (null != advArray && advArray.length() > 0) {
                    // Only the first advert is used and later entries are ignored. org.json's
                    // getString throws if any of the three keys is missing, which ends in the
                    // catch.
                    val objAdv = advArray.getJSONObject(0)
                    val advName = objAdv.getString("adv_name")
                    val advImage = objAdv.getString("adv_image")
                    val advUrl = objAdv.getString("adv_url")

                    // Only values beginning with "http", which also covers "https", go on to the
                    // download. A blank or other value resumes false without loading anything.
                    if (advImage.isEmpty() || !advImage.startsWith("http")) {
                        // 返回false, 表示未显示广告
                        continuation.resume(false)
                    } else {
                        // 在协程内, 并转到UI线程
                        GlobalScope.launch(Dispatchers.Main) {
                            // 下载广告图片
                            val bitmap = activity.downloadCouponImage(advImage)

                            if (null == bitmap) {
                                // 广告无效, 异常
                                continuation.resume(false)
                            } else {
                                // 优惠券广告弹窗
                                val view = View.inflate(activity, R.layout.dialog_coupon_new_view2, null)
                                // The dialog is kept on the activity so the click and cancel
                                // listeners below reach it through sCommonDialog.
                                activity.sCommonDialog = CommonDialog(activity, view)
                                val width = ViewUtils.dip2px(activity, 279f)
                                val bmpWidth = bitmap.width
                                val bmpHeight = bitmap.height
                                val params = view.mIvAdv.layoutParams as RelativeLayout.LayoutParams
                                params.width = width
                                // The height keeps the bitmap's aspect ratio at a fixed 279dp
                                // width. For example, 279dp at density 3 is 837px, and a 600x800
                                // bitmap then gives 837*800/600 = 1116px. Multiplying before
                                // dividing keeps the integer result from losing precision.
                                params.height = width * bmpHeight / bmpWidth
                                view.mIvAdv.requestLayout()
                                view.mIvAdv.setImageBitmap(bitmap)
                                // Dialog.cancel, unlike dismiss, fires the cancel listener set
                                // below, so the close button records state "0" and unlocks the
                                // drawers.
                                view.mIvClose.setOnClickListener {
                                    activity.sCommonDialog?.cancel()
                                }
                                view.mLayoutClose.visibility = View.VISIBLE
                                view.mDialogView.setOnClickListener {
                                    // dismiss does not fire the cancel listener, so tapping the ad
                                    // records state "1" and does not call unlockDrawers here.
                                    activity.sCommonDialog?.dismiss()
                                    activity.setCouponAdvState("1")

                                    val intent = Intent(it.context, WebActivity::class.java)
                                    intent.putExtra("url", advUrl)
                                    if (!StringUtil2.isEmpty(advName)) {
                                        intent.putExtra("title", advName)
                                    }
                                    activity.startActivity(intent)
                                }
                                activity.sCommonDialog?.setOnCancelListener {
                                    activity.setCouponAdvState("0")
                                    // 优惠券广告消失时解锁
                                    activity.unlockDrawers(1, 2, 3)
                                }
                                // The continuation is resumed with true only after show, so the
                                // caller learns of success once the popup is displayed.
                                activity.sCommonDialog?.show()
                                // 返回true, 表示已显示广告
                                continuation.resume(true)
                            }
                        }
                    }
                } else {
                    // 返回false, 表示无广告
                    continuation.resume(false)
                }
            } else {
                // 返回false, 表示无广告
                continuation.resume(false)
            }
        } catch (e: Exception) {
            // 异常时
            continuation.resume(false)
        }
    }
}
