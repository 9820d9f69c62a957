/*
 * Shows the detail screen of a group-buy order. The order itself comes from the launching Intent.
 * The group's progress is fetched by order id through GoodsModel and reaches response, which
 * parses it into FightGroupDetailEntity and passes it to updateUI. updateUI fills two countdowns,
 * the receiver fields, a horizontal member row led by the group creator and the goods and payment
 * fields. It then asks OrderModel whether an ID card upload applies. The fetch runs in initViews
 * and again on each later onResume. Both share buttons open a dialog built from the Intent's
 * order.
 */
package com.calsatro.mall.controller.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.gardelin.view.framelayout.TimeView2
import cn.gardelin.view.viewgroup.TouchFrameLayout
import com.fenvovik.ysx.R
import com.calsatro.mall.util.ImageLoader
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.OrderModel
import com.calsatro.mall.model.entity.BuyerEntity
import com.calsatro.mall.model.entity.FightGroupDetailEntity
import com.calsatro.mall.model.entity.OrderFightGroupEntity
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.util.AppConfig
import com.calsatro.mall.view.adapter.GroupBuyerAdapter
import com.melmebex.taobaoer.bean.ShareData
import com.melmebex.taobaoer.ui.dialog.ShareDialog
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.ShareHelper
import org.json.JSONObject
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class OrderFightGroupDetailActivity : Base3Activity() {

    /**
     * Read once from the Intent in initViews. updateUI and the share listener take goods, receiver
     * and payment data from here, not from the server reply.
     */
    private var orderFightGroupEntity: OrderFightGroupEntity? = null

    private var goodsModel: GoodsModel? = null

    private var orderModel: OrderModel? = null

    /**
     * Sent as "order_id" in every getAssembleInfo request.
     */
    private var orderId = ""

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.activity_order_fight_group_detail)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to ShareHelper along with this activity.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * The first onResume is skipped because initViews has already started a load. Later resumes,
     * such as returning from IdentifyUploadActivity, reload so the countdown and member list are
     * refreshed.
     */
    private var isFirstResume = true

    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            loadAssembleInfo()
        }
        isFirstResume = false
    }

    protected override fun initViews() {

        orderId = intent.getStringExtra("order_id")

        orderFightGroupEntity = intent.getSerializableExtra("order") as OrderFightGroupEntity

        goodsModel = GoodsModel(context)

        orderModel = OrderModel(context)

        findViewById<TouchFrameLayout>(R.id.mLayoutBack)?.setOnClickListener({ finish() })

        findViewById<Button>(R.id.mBtnShare1)?.setOnClickListener(ShareClickListener())

        findViewById<Button>(R.id.mBtnShare2)?.setOnClickListener(ShareClickListener())

        loadAssembleInfo()
    }

    fun loadAssembleInfo() {
        var map = HashMap<String, String>()
        map["order_id"] = orderId
        // An empty Bundle goes along as the request tag. response identifies the reply only by the
        // tag's "method" string.
        var paoo = Bundle()
        goodsModel?.getAssembleInfo(map, paoo, this)
    }

    override fun response(responseCode: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            // Any exception here is caught and only printed, and the screen is left as it was.
            // This covers a tag that is not a Bundle and JSON that cannot be parsed.
            if ("getAssembleInfo" == (tag as Bundle).getString("method")) {
                // Only responseCode 1 updates the UI. Any other code is ignored.
                if (responseCode == 1) {
                    var entity = JsonUtil.jsonToBean(result.toString(), FightGroupDetailEntity::class.java)
                    var order = orderFightGroupEntity
                    if (entity != null && order != null) {
                        updateUI(entity, order)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateUI(entity: FightGroupDetailEntity, order: OrderFightGroupEntity) {
        // The remaining count gets a unit. Mode "0" counts pieces (件) and any other mode counts
        // people (人), so count 2 with mode "1" gives "2人".
        var surplus = entity.goods_assemble_surplus_number.toString() + if (entity.goods_assemble_mode == "0") "件" else "人"
        findViewById<TextView>(R.id.mTvHint1)?.setText("还有" + surplus + "成团 " + "剩余时间：")
        // Both timers get the same begin, end and current values, so they show the same countdown.
        // endTime adds surplus_time in seconds: 3600 puts it one hour after now.
        var beginTime = Date().time - 1
        var currentTime = Date().time
        var endTime = (currentTime + entity.surplus_time * 1000)
        findViewById<TimeView2>(R.id.mTimeView1).apply {
            visibility = View.VISIBLE
            start(beginTime, endTime, currentTime)
        }
        findViewById<TextView>(R.id.mTvNickName)?.setText(order.reciver_name)
        findViewById<TextView>(R.id.mTvMobile)?.setText(order.reciver_info?.mob_phone)
        findViewById<TextView>(R.id.mTvAddress)?.setText(order.reciver_info?.address)
        findViewById<TextView>(R.id.mTvHint2)?.setText("待成团，还差" + surplus + "，剩余 ")
        findViewById<TimeView2>(R.id.mTimeView2).apply {
            visibility = View.VISIBLE
            start(beginTime, endTime, currentTime)
        }
        // The creator is always placed first and flagged with isCreator 1.
        var list = ArrayList<BuyerEntity>()
        var bCreator = BuyerEntity()
        bCreator.buyer_id = entity.buyer_id
        bCreator.isCreator = 1
        bCreator.buyer_avatar = entity.buyer_avatar
        list.add(bCreator)
        // Only the first buyer_list entry whose id matches the creator is dropped, so the creator
        // is shown once. Later matches are kept: creator 7 with list [7, 9, 7] gives 7 (creator),
        // 9, 7.
        var creatorToSkip = 1 //如果团长也在团里面，只取一次
        if (entity.buyer_list != null && !entity.buyer_list!!.isEmpty()) {
            for (i in 0.. entity.buyer_list!!.size - 1) {
                if (bCreator.buyer_id == entity.buyer_list!!.get(i).buyer_id && creatorToSkip == 1) {
                    creatorToSkip = 0
                } else {
                    var buyer = BuyerEntity()
                    buyer.buyer_avatar = entity.buyer_list!!.get(i).buyer_avatar
                    buyer.buyer_id = entity.buyer_list!!.get(i).buyer_id
                    buyer.buyer_avatar = entity.buyer_list!!.get(i).buyer_avatar
                    list.add(buyer)
                }
            }
        }
        // A new layout manager and adapter are installed on each call, so every reload replaces
        // the whole member list.
        var layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.mRecyclerView)?.setLayoutManager(layoutManager)
        var adapter = GroupBuyerAdapter()
        findViewById<RecyclerView>(R.id.mRecyclerView)?.setAdapter(adapter)
        adapter.setData( list)
        adapter.notifyDataSetChanged()

        // Appends "!j600w" to the goods image URL and rounds the corners with radius 5.
        ImageLoader.loadRounded(context, order.goods_image + "!j600w",findViewById<ImageView>(R.id.mIvIcon),5f)
        findViewById<TextView>(R.id.mTvGoodsName)?.setText(order.goods_name)
        findViewById<TextView>(R.id.mTvPrice)?.setText("¥" + order.goods_assemble_price)
        findViewById<TextView>(R.id.mTvNum)?.setText("x" + order.goods_num)
        findViewById<TextView>(R.id.mTvMoney)?.setText("¥" + order.goods_amount)
        findViewById<TextView>(R.id.mTvRemark)?.setText(order.pay_message)
        findViewById<TextView>(R.id.mTvOrderNo)?.setText(order.order_sn)
        findViewById<TextView>(R.id.mTvPayType)?.setText(order.payment_name)

        // The upload row is shown only when responseCode is 1 and hidden for any other code.
        // Exceptions inside the callback are swallowed.
        orderModel?.isUpuploadIdcard(order.order_sn, object : BaseMallCallback {
            override fun response(responseCode: Int, datas: Any, result: JSONObject?, tag: Any) {
                try {
                    if (responseCode == 1) {
                        findViewById<LinearLayout>(R.id.mLayoutUploadBtn)?.setVisibility(View.VISIBLE)
                    } else {
                        findViewById<LinearLayout>(R.id.mLayoutUploadBtn)?.setVisibility(View.GONE)
                    }
                } catch (e: Exception) {
                }
            }

        })
        // Re-registered on each updateUI and passes order_sn to IdentifyUploadActivity. Coming
        // back triggers onResume, which reloads the screen.
        findViewById<Button>(R.id.mBtnUpload)?.setOnClickListener({
            var intent = Intent(context, IdentifyUploadActivity::class.java)
            intent.putExtra("order_sn", order.order_sn)
            context.startActivity(intent)
        })
    }

    /**
     * One instance is attached to each of the two share buttons, and clicks from other views are
     * ignored.
     */
    private inner class ShareClickListener : View.OnClickListener {

        override fun onClick(v: View?) {

            var viewId = v?.id;
            if (viewId == R.id.mBtnShare1 || viewId == R.id.mBtnShare2) {
                // Sharing needs the Intent order with a non-empty order_id. Otherwise the click
                // does nothing.
                if (orderFightGroupEntity == null) return
                if (TextUtils.isEmpty(orderFightGroupEntity?.order_id)) return
                if (TextUtils.isEmpty(orderFightGroupEntity?.order_id)) return
                var title = orderFightGroupEntity?.goods_name
                var img_path = orderFightGroupEntity?.goods_image + "!j600w"
                var id = orderFightGroupEntity?.goods_id
                // The link is AppConfig.SHARE_URL followed by "?id=<goods_id>&goodType=assemble".
                var shopUrl = AppConfig.SHARE_URL + "?id=" + id + "&goodType=assemble"
                var shareDialog = ShareDialog(context, false)
                var shareData = ShareData()
                // The same URL is used as both the share description and the link.
                shareData.shareType = 2
                shareData.title = title
                shareData.img_path = img_path
                shareData.description = shopUrl
                shareData.link = shopUrl
                shareDialog.setShareData(shareData)
                shareDialog.show()
            }
        }
    }
}
