/*
 * Shows the goods of one limited-time sale in a two-column grid under a countdown that switches
 * between "not started" and "selling" labels. onCreate sets the layout and registers a broadcast
 * receiver that redraws the list. initViews reads the sale id, builds the grid and adapter, and
 * sends one list request with this activity as callback. response parses the sale window, starts
 * the timer, enables buying while the sale is running, and wraps each goods item before handing
 * the shared list to the adapter. onDestroy stops the timer and unregisters the receiver.
 */
package com.calsatro.mall.controller.activity

import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import cn.gardelin.util.StringUtil2
import com.fenvovik.ysx.R
import com.calsatro.mall.util.LogUtil
import com.calsatro.mall.model.XianshiModel
import com.calsatro.mall.model.entity.HomeDataEntity
import com.calsatro.mall.model.entity.XianshiEntity
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.receiver.RefreshReceiver
import com.calsatro.mall.view.adapter.HomeRecyclerAdapter
import com.melmebex.taobaoer.utils.JsonUtil
import kotlinx.android.synthetic.main.activity_limit_snatch_list.*
import org.json.JSONObject
import java.util.Date

/**
 * 限时抢购
 */
class LimitSnatchActivity: Base3Activity(),  BaseMallCallback {
    /**
     * Falls back to an empty string when the intent has no "xianshi_id" extra; it is sent as a
     * request parameter and copied into XianshiEntity.
     */
    private var xianshi_id:String=""
    private var xianshiModel: XianshiModel? = null
    private var adapter: HomeRecyclerAdapter? = null
    /**
     * Only response adds to this list, by appending; nothing in this class clears it.
     */
    private val list = ArrayList<HomeDataEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_limit_snatch_list)

        // On an "action_refresh_price" broadcast the list is rebound from the adapter's current
        // data, with no new request.
        refreshReceiver = RefreshReceiver("action_refresh_price") {
            mRecyclerView?.adapter?.notifyDataSetChanged()
        }
        registerReceiver(refreshReceiver, IntentFilter("action_refresh_price"))
    }

    override fun onDestroy() {
        // The timer is stopped before the activity goes away, and the receiver registered in
        // onCreate is removed here.
        mTimeView?.stop()
        unregisterReceiver(refreshReceiver)
        super.onDestroy()
    }
    /**
     * Assigned in onCreate and read in onDestroy.
     */
    private lateinit var refreshReceiver: RefreshReceiver

    override fun initViews() {
        xianshi_id = intent.getStringExtra("xianshi_id") ?: ""
        xianshiModel = XianshiModel(context)
        mTvTitle.text = "爆品快抢"
        mLayoutBack.setOnClickListener { finish() }
        mRecyclerView?.isNestedScrollingEnabled = false
        mRecyclerView?.setLoadMoreEnable(false)
        // GAP_HANDLING_NONE keeps items in their spans instead of moving them to close gaps
        // between the two columns.
        val mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mRecyclerView!!.layoutManager = mLayoutManager
        adapter = HomeRecyclerAdapter()
        mRecyclerView?.adapter = adapter
        request()
    }
    fun request() {
        val params: MutableMap<String, String> = mutableMapOf()
        params["xianshi_id"] = xianshi_id
        params["goods_salenum"] = "2"
        // response casts its tag to Bundle and dispatches on its "method" string; if the cast
        // fails, the catch block swallows the exception.
        val bundle = Bundle()
        xianshiModel!!.getXianshiList(params, bundle, this)
    }
    override fun response(response: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            val method = (tag as Bundle).getString("method")
            if (result != null) {
                LogUtil.log("PPX-MALL", result.toString())
            }
            if ("getXianshiList" == method) {
                // Only a response code of 1 with a non-null body is parsed. The adapter update and
                // refreshComplete below still run on failure.
                if (response == 1 && result != null) {
                    // getString throws when the key is missing, which skips all remaining
                    // handling, including refreshComplete.
                    val start_time = result.getString("start_time")
                    val end_time =
                        result.getString("end_time")
                    val xianshi_explain: String =
                        result.getString("xianshi_explain")
                    val special_banner_mobile: String? =
                        result.optString("special_banner_mobile")
                    val special_content_mobile: String? =
                        result.optString("special_content_mobile")
                    if (!StringUtil2.isEmpty(start_time) && !StringUtil2.isEmpty(
                            end_time
                        )
                    ) {
                        val now: Long = Date().time
                        // The times are in seconds, so appending "000" turns them into
                        // milliseconds, e.g. "1700" becomes 1700000. A non-numeric value throws
                        // NumberFormatException.
                        val start: Long = "${start_time}000".toLong()
                        val end: Long = "${end_time}000".toLong()

                        mTimeView?.start(start, end, now)
                        mTimeView?.visibility=View.VISIBLE
                        // Type 0 sets the "not started" labels. Type 1 sets the "selling" labels
                        // and enables buying. Other types are ignored.
                        mTimeView?.setOnExtListener { view, type, end ->
                            when (type) {
                                0 -> {  // 未开始
                                    mTvTimeHint?.setText("距离开始")
                                    tvTimeTitleHint?.setText("即将开始，先购先得")
                                }
                                1 -> {  // 抢购中
                                    mTvTimeHint?.setText("距离结束")
                                    tvTimeTitleHint?.setText("抢购中，先购先得")
                                    adapter?.setBuyEnabled(true)
                                    mRecyclerView?.notifyDataChanged()
                                }
                            }
                        }
                        // Labels are set once at load from the current time. end - 1 >= now means
                        // now < end: with end=5000, now=4999 is selling, but at now=5000 neither
                        // branch runs and buying is not enabled here.
                        if (now < start) { // 即将开始，先购先得
                            mTvTimeHint?.setText("距离开始")
                            tvTimeTitleHint?.setText("即将开始，先购先得")
                        } else if (start <=now && end - 1 >= now) { // 抢购中，先购先得
                            mTvTimeHint?.setText("距离结束")
                            tvTimeTitleHint?.setText("抢购中，先购先得")
                            adapter?.setBuyEnabled(true)
                            mRecyclerView?.notifyDataChanged()
                        }
                    }
                    val xianshiEntity = XianshiEntity()
                    xianshiEntity.xianshi_id=xianshi_id
                    xianshiEntity.special_banner_mobile=special_banner_mobile
                    xianshiEntity.xianshi_explain=xianshi_explain
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either case adds no goods.
                    if (!result.isNull("xianshi_goods_info")) {
                        val json = result.getJSONArray("xianshi_goods_info").toString()
                        val goodsList = mutableListOf<MallGoodsResultBean.Item>()
                        JsonUtil.json2List(MallGoodsResultBean.Item::class.java, goodsList, json)
                        for (i in 0 until goodsList.size) {
                            val homeDataEntity = HomeDataEntity()
                            // Each goods item is tagged with view model 13 for
                            // HomeRecyclerAdapter.
                            homeDataEntity.viewModel = 13
                            homeDataEntity.goodsBean = goodsList[i]
                            // The index counts from zero within this response only, even if the
                            // list already holds items.
                            homeDataEntity.goodsBean?.itemPos = i
                            // The image URL and market price are copied into fields with different
                            // names on the same bean.
                            homeDataEntity.goodsBean?.goods_image = goodsList[i].goods_image_url
                            homeDataEntity.goodsBean?.goods_market_price = goodsList[i].market_price
                            homeDataEntity.goodsBean?.promotion_price = goodsList[i].promotion_price
                            list.add(homeDataEntity)
                        }

                    }
                }
                // The adapter receives data only when the list is non-empty.
                if (list.size>0){
                    adapter?.setData(list)
                    mRecyclerView?.notifyDataChanged()
                }
                mRecyclerView?.refreshComplete()
            }
        } catch (e: Exception) {
            // Exceptions are only printed, so the UI keeps whatever state it had reached.
            e.printStackTrace()
        }

    }


}
