/*
 * Posts the mode argument, "0" when it is absent, to the seckill list API. Each goods_list
 * JSONObject is shown as a card with the name, the price or a login prompt, the image, and a
 * countdown text. Mode "0" counts towards end_time and any other mode towards start_time. A tap
 * opens GoodsDetailActivity with the goods_id and the channel "seckill".
 */
package com.calsatro.mall.view.fragment

import com.calsatro.mall.controller.activity.GoodsDetailActivity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.calsatro.mall.api.ApiPaths
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.net.RetrofitClient
import com.calsatro.mall.util.TimeFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvovik.ysx.R
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import org.json.JSONObject

/**
 * 秒杀商品：参数 mode "0" 正在秒杀（显示距结束）、"1" 即将开始（显示距开始）；点击打开商品详情
 */
class SpeckillItemFragment : BaseFragment(), BaseMallCallback {

    private val adapter = object : BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_seckill) {
        override fun convert(helper: BaseViewHolder, item: JSONObject) {
            // The mode is read from the arguments on every bind, so all rows share one countdown
            // direction.
            val running = arguments?.getString("mode") == "0"
            // Seconds left: the server time is compared with the current time in seconds. For
            // example, an end_time 1000 s after now gives 1000. A missing field reads as 0 and
            // gives a large negative value.
            val left = item.optLong(if (running) "end_time" else "start_time") - System.currentTimeMillis() / 1000
            val login = SharePrenerceUtil.getBolData(helper.itemView.context, "isLogin")
            // The countdown text is fixed when the row is bound and changes only when the row is
            // rebound.
            helper.setText(R.id.tvGoodsName, item.optString("goods_name"))
                .setText(R.id.tvPrice, if (login) "¥" + item.optString("promotion_price") else "登录看价格")
                .setText(R.id.tvTime, (if (running) "距结束 " else "距开始 ") + TimeFormatter.formatDuration(left))
            Glide.with(helper.itemView.context).load(item.optString("goods_image_url")).into(helper.getView<ImageView>(R.id.ivGoodsImage))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_seckill, container, false)
        view.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("goods_id", adapter.getItem(position)?.optString("goods_id"))
            intent.putExtra("channel", "seckill")
            startActivity(intent)
        }
        val params = mapOf("mode" to (arguments?.getString("mode") ?: "0"))
        RetrofitClient.getInstance(context).post(ApiPaths.SECKILL_LIST_URL, params, Bundle(), this)
        return view
    }

    override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        // A null result or a missing goods_list leaves the current rows as they are. respResult is
        // not consulted.
        val list = result?.optJSONArray("goods_list") ?: return
        // setNewData replaces the whole list with this reply's entries.
        adapter.setNewData((0 until list.length()).map { list.getJSONObject(it) })
    }
}
