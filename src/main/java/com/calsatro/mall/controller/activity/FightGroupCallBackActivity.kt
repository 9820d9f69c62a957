/*
 * Shows the result screen for a paid group order, using order and goods details passed in as
 * intent extras. Once the order id is present, it fetches the group details, fills in the status,
 * countdown, missing-member text and avatars, and sends a tracking event saying whether this is
 * the buyer's first order. Clicks open the order list, the home screen, a share dialog, a rules
 * dialog or the ID upload screen. The ID upload screen reports back through onActivityResult. A
 * "continueShare" string arriving over EventBus offers to share again.
 */
package com.calsatro.mall.controller.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View

import cn.gardelin.util.StringUtil2
import cn.gardelin.view.dialog.CommonDialog

import com.track.sdk.TrackEventManager
import com.track.sdk.event.TrackEventBuilder
import com.fenvovik.ysx.R
import com.calsatro.mall.util.AppConfig
import com.calsatro.mall.helper.ChannelCodeUtil
import com.calsatro.mall.util.ImageLoader
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.OrderModel
import com.calsatro.mall.model.entity.FightGroupDetailEntity
import com.calsatro.mall.net.BaseMallCallback
import com.melmebex.taobaoer.bean.ShareData
import com.melmebex.taobaoer.ui.activity.MainActivity
import com.melmebex.taobaoer.ui.dialog.ShareDialog
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.ShareHelper
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe

import java.util.Date

import kotlinx.android.synthetic.main.activity_fight_group_info.*

import org.json.JSONObject

class FightGroupCallBackActivity : BaseFragmentActivity(), View.OnClickListener {

    /**
     * These fields are filled once from intent extras in initData. orderId and orderAmount feed
     * the info request and the tracking event. paySn feeds the first-order query. goodsId,
     * goodsName and goodsImg build the share data. orderSn goes to the upload screen.
     * isUpUploadIdcard controls the upload button.
     */
    private var goodsModel: GoodsModel? = null
    private var orderModel: OrderModel? = null
    private var orderId: String? = null
    private var goodsId: String? = null
    private var goodsName: String? = null
    private var goodsImg: String? = null
    private var paySn: String? = null
    private var isUpUploadIdcard: Boolean = false
    private var orderSn: String? = null
    private var orderAmount: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before any view work so EventBus events can reach
        // onEventMainThread. It is paired with the unregister in onDestroy, without which the bus
        // would keep a reference to a finished activity.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_fight_group_info)
        initData()
    }

    fun initData() {
        goodsModel = GoodsModel(this)
        orderModel = OrderModel(this)
        orderId = intent.getStringExtra("order_id")
        goodsId = intent.getStringExtra("goods_id")
        goodsName = intent.getStringExtra("goods_name")
        goodsImg = intent.getStringExtra("goods_img")
        paySn = intent.getStringExtra("pay_sn")
        isUpUploadIdcard = intent.getBooleanExtra("is_upupload_idcard", false)
        orderSn = intent.getStringExtra("order_sn")
        orderAmount = intent.getStringExtra("order_amount")

        if (isUpUploadIdcard) {
            mLayoutUploadBtn?.visibility = View.VISIBLE
        } else {
            mLayoutUploadBtn?.visibility = View.GONE
        }

        // This guard is the precondition for the orderId!! in loadAssembleInfo. Without an order
        // id, no request is made and the status views keep their layout defaults.
        if (!StringUtil.isEmpty(orderId)) {
            loadAssembleInfo()
        }



        // Every listed view routes to onClick. Only back uses its own lambda, so it is not subject
        // to the 500 ms disable applied there.
        rlViewOrderLayout.setOnClickListener(this)
        btnViewOrder.setOnClickListener(this)
        btnHome.setOnClickListener(this)
        btnGoToHomePage.setOnClickListener(this)
        btn_invite.setOnClickListener(this)
        rlAssembleRule.setOnClickListener(this)
        mBtnUpload.setOnClickListener(this)
        back.setOnClickListener { finish() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to ShareHelper first, whatever the request code, so share
        // callbacks are handled before the upload check.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)

        // Request code 100 matches the upload launch in onClick. A successful return clears the
        // flag and hides the upload button.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            isUpUploadIdcard = false
            mLayoutUploadBtn?.visibility = View.GONE
        }
    }

    private fun loadAssembleInfo() {
        // The dialog is shown only if it is not already showing. It is dismissed inside the
        // response callback.
        if (loadingDialog != null) {
            if (!loadingDialog?.isShowing!!)
                loadingDialog?.show()
        }

        val maps = HashMap<String, String>().apply {
            put("order_id", orderId!!)
        }

        goodsModel?.getAssembleInfo(maps, Bundle(), object : BaseMallCallback {
            override fun response(code: Int, datas: Any, jsonObject: JSONObject?, tag: Any) {

                //获取用户的第几单
                val orderParams = HashMap<String, String>()
                // This query starts only after the group info response arrives. paySn must be
                // non-null by then, because the !! throws on null.
                orderParams["buyer_id"] = SharePrenerceUtil.getStrData(this@FightGroupCallBackActivity, "m_id")
                orderParams["pay_sn"] = paySn!!
                orderModel?.getIsFirstOrder(orderParams,object :BaseMallCallback{
                    override fun response(code: Int, result: Any, jsonObject: JSONObject?, tag: Any) {
                        // The event is tracked only when code is 1 and a JSON body exists.
                        // Otherwise nothing is sent. is_first 0 maps to "0", and any other value,
                        // such as 2, maps to "1".
                        if (code == 1 && jsonObject != null) {
                            val isFirst = jsonObject.getInt("is_first")
                            val is_first= if (isFirst ==0) "0" else "1"
                            var trackEventBuilder = TrackEventBuilder()
                            // 设置事件
                            trackEventBuilder.setEventId("UDE_1EKGKY5SY")
                            trackEventBuilder.setExternalId(TrackEventUtil.getExternalId(this@FightGroupCallBackActivity))
                            trackEventBuilder.setUserId(SharePrenerceUtil.getStrData(this@FightGroupCallBackActivity, "m_id"))
                            trackEventBuilder.setOrderId(orderId)
                            trackEventBuilder.setOrderAmount(orderAmount)
                            trackEventBuilder.setTime(StringUtil2.formatDate("yyyy-MM-dd HH:mm:ss"))
                            trackEventBuilder.setChannel(ChannelCodeUtil.getChannelCode(this@FightGroupCallBackActivity))
                            trackEventBuilder.setDeviceId(TrackEventUtil.sDeviceId)
                            trackEventBuilder.setImei(TrackEventUtil.sIMEI)
                            trackEventBuilder.setImsi(TrackEventUtil.sIMSI)
                            trackEventBuilder.setPlatform(TrackEventUtil.sPlatform)
                            trackEventBuilder.setIsFirst(is_first)
                            TrackEventManager.getInstance().track(trackEventBuilder)
                        }
                    }

                })


                // The dialog is closed and the view filled without waiting for the first-order
                // request, which finishes on its own.
                if (loadingDialog != null && loadingDialog?.isShowing!!) {
                    loadingDialog?.dismiss()
                }





                Log.w("888888", "result:" + jsonObject)
                // The whole response body is parsed into the entity. setViewData reads it through
                // safe calls, so a null entity leaves the status views unchanged apart from making
                // order_status visible.
                val fightGroupDetailEntity = JsonUtil.jsonToBean(jsonObject.toString(), FightGroupDetailEntity::class.java)
                setViewData(fightGroupDetailEntity)
            }
        })
    }


    private fun setViewData(fightGroupDetailEntity: FightGroupDetailEntity?) {

        // Only statuses 0 and 1 change the layout. Any other value, or null, leaves the sections
        // as the layout defines them.
        val status: Int? = fightGroupDetailEntity?.order_status


        order_status.visibility = View.VISIBLE
        if (status != null && status == 0) {
            llUserAvatarLayout.visibility = View.VISIBLE
            llUngroupedLayout.visibility = View.VISIBLE
            order_status.text = "支付成功"
            llOrderDetailUngroupedLayout.visibility = View.VISIBLE
            llOrderDetailGroupedLayout.visibility = View.GONE
            if (!TextUtils.isEmpty(fightGroupDetailEntity!!.create_time)) {
                // create_time is in seconds and gets three zeros appended to become milliseconds.
                // surplus_time is in seconds and is multiplied by 1000. For example, create_time
                // "1000" and surplus_time 60 give a start of 1000000 and an end of 1060000. The
                // countdown is measured against the current time.
                val currentTime = (fightGroupDetailEntity!!.create_time + "000").toLong()
                var endTime = currentTime + fightGroupDetailEntity!!.surplus_time.toString().toLong() *1000
                mTvTimeView?.start(currentTime, endTime, Date().time)
                rlTimeLayout.visibility = View.VISIBLE
            }


            tvGoodsName.text = fightGroupDetailEntity?.store_name
            // For status 0, the remaining-member count must be non-null, because the !! throws
            // otherwise.
            var assemble_surplus_number: Int = fightGroupDetailEntity?.goods_assemble_surplus_number!!
            Log.w("888888", "剩余拼团人数:" + assemble_surplus_number)

            // The text is rendered as HTML so that only the count, for example 2, is shown in the
            // highlight colour inside the sentence.
            val str = "还差<font color='#ff2c55'>" + assemble_surplus_number + "人</font>成团，赶快邀请好友来拼团吧"
            tvInviteInfo.text = Html.fromHtml(str)


        } else if (status != null && status == 1) {
            order_status.text = "拼团成功"
            llUserAvatarLayout.visibility = View.VISIBLE
            llOrderDetailGroupedLayout.visibility = View.VISIBLE
            llUngroupedLayout.visibility = View.GONE
            llOrderDetailUngroupedLayout.visibility = View.GONE


        }

        ImageLoader.display(this, fightGroupDetailEntity?.buyer_avatar, R.drawable.icon_user, ivBuyer)

        // Index 1 is read only when the list has at least two entries, so a single-entry or null
        // list leaves ivUser with its layout image.
        val buyer_list = fightGroupDetailEntity?.getBuyer_list()
        if (buyer_list != null) {
            if (buyer_list.size > 1) {
                ImageLoader.display(this, buyer_list[1].buyer_avatar, R.mipmap.icon_assemble_default, ivUser)
            }
        }

    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEventMainThread(result: String) {
        // Only the exact string "continueShare" acts. Any other string posted on the bus is
        // ignored.
        if (!TextUtils.isEmpty(result) && result == "continueShare") {


            runOnUiThread {

                val dialog = CommonDialog(this)
                val view = View.inflate(this, R.layout.dialog_continue_share, null)

                view.findViewById<View>(R.id.tvContinueShare).setOnClickListener { v ->
                    v.isEnabled = false
                    // The button is disabled and re-enabled 500 ms later, which keeps a fast
                    // double tap from opening two share dialogs.
                    v.postDelayed(ContinueShareEnableRunnable(v),500)
                    dialog.dismiss()
                    // With goodsId "42", the link becomes SHARE_URL?id=42&goodType=assemble. The
                    // same string is used as both the description and the link.
                    val url = AppConfig.SHARE_URL + "?id=" + goodsId + "&" + "goodType=" + "assemble"
                    //显示分享dialog
                    val shareDialog = ShareDialog(context, false)
                    val shareData = ShareData()
                    shareData.shareType = 2
                    shareData.title = goodsName
                    shareData.img_path = goodsImg
                    shareData.description = url
                    shareData.link = url
                    shareDialog.setShareData(shareData)
                    shareDialog.show()
                }

                dialog.setContentView(view)
                dialog.show()
            }


        }
    }

    override fun onClick(v: View) {
        // Each clicked view is disabled for 500 ms before dispatch, so a repeated tap cannot start
        // the same screen or dialog twice.
        v.isEnabled = false
        v.postDelayed(ButtonEnableRunnable(v),500)
        when (v.id) {
            R.id.btnViewOrder, R.id.rlViewOrderLayout -> {
                val intent = Intent(this, OrderListActivity::class.java)
                // Passes order_state -100 to the order list. finish() removes this screen, so back
                // does not return to it.
                intent.putExtra("order_state", -100)
                startActivity(intent)
                finish()
            }

            R.id.btn_invite -> {
                val url = AppConfig.SHARE_URL + "?id=" + goodsId + "&" + "goodType=" + "assemble"
                //显示分享dialog
                val shareDialog = ShareDialog(context, false)
                val shareData = ShareData()
                shareData.shareType = 2
                shareData.title = goodsName
                shareData.img_path = goodsImg
                shareData.description = url
                shareData.link = url
                shareDialog.setShareData(shareData)
                shareDialog.show()
            }

            R.id.rlAssembleRule -> {
                val commonDialog = CommonDialog(this)
                val ruleView = View.inflate(this, R.layout.dialog_assemble_rule, null)
                commonDialog.setContentView(ruleView)
                commonDialog.show()
            }
            R.id.btnHome, R.id.btnGoToHomePage -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }

            R.id.mBtnUpload -> {
                var intent = Intent(this, IdentifyUploadActivity::class.java)
                intent.putExtra("order_sn", orderSn)
                // Request code 100 is what onActivityResult checks to hide the upload button after
                // a successful upload.
                startActivityForResult(intent , 100)
            }
        }
    }
}
