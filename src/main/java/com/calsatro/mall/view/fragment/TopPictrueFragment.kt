/*
 * Builds a header with the top picture, the explanation and, for a time-limited event with valid
 * start and end times, a countdown. It then attaches the header to one of two adapters, chosen by
 * if_xianshi. load fetches one page through XianshiModel inside mainScope and appends its goods to
 * that adapter. Pulling up raises page and loads again. onCreateView and load share the page
 * counter, both adapters and the scope, and onDestroy cancels the scope.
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
import android.widget.TextView
import cn.gardelin.view.framelayout.TimeView2
import com.bumptech.glide.Glide
import com.calsatro.mall.model.XianshiModel
import com.calsatro.mall.view.adapter.SpecialKeywordsPerformanceAdapter
import com.calsatro.mall.view.adapter.SpecialPerformanceAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenvovik.ysx.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 头图专场：头图、说明、限时专场（if_xianshi "1"）的倒计时，下面是专场商品（限时专场按 xianshi_id，
 * 否则按 keywords 与 special_tag），上拉加载下一页，点击打开商品详情
 */
class TopPictrueFragment : BaseFragment() {
    private var titleView: TextView? = null
    private val mainScope = MainScope()
    private val timeAdapter = SpecialPerformanceAdapter()
    private val keywordsAdapter = SpecialKeywordsPerformanceAdapter()
    /**
     * The page number sent with each request, starting at 1. It is raised before each load-more
     * and not lowered when that load fails, so the next pull asks for the following page.
     */
    private var page = 1

    fun setTitleView(titleView: TextView?) {
        this.titleView = titleView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments ?: Bundle()
        val xianshi = args.getString("if_xianshi") == "1"
        val view = inflater.inflate(R.layout.fragment_top_pictrue, container, false)
        val header = inflater.inflate(R.layout.layout_top_pictrue_header, null)
        Glide.with(context).load(args.getString("imgUrl")).into(header.findViewById<ImageView>(R.id.ivTopPicture))
        header.findViewById<TextView>(R.id.tvExplain).text = args.getString("xianshi_explain")
        val timeHint = header.findViewById<TextView>(R.id.tvTimeHint)
        val timeView = header.findViewById<TimeView2>(R.id.mTimeView)
        // The times arrive as seconds in strings. A missing or non-numeric value hides the
        // countdown row.
        val start = args.getString("start_time")?.toLongOrNull()
        val end = args.getString("end_time")?.toLongOrNull()
        if (xianshi && start != null && end != null) {
            // When TimeView2 reports flag 1 the hint reads until-end; any other flag gives the
            // ended text.
            timeView.setOnExtListener { _, flag, _ -> timeHint.text = if (flag == 1) "距结束" else "已结束" }
            val now = System.currentTimeMillis()
            // The first hint comes from the current time in milliseconds. For example, with start
            // 100 s, end 200 s and now at 150000 ms, the result is the until-end text.
            timeHint.text = if (now < start * 1000) "距开始" else if (now < end * 1000) "距结束" else "已结束"
            timeView.start(start * 1000, end * 1000, now)
        } else {
            header.findViewById<View>(R.id.llTime).visibility = View.GONE
        }
        // Only the adapter chosen here gets the header, the click listener and the RecyclerView;
        // the other adapter stays unused.
        val adapter: BaseQuickAdapter<*, *> = if (xianshi) timeAdapter else keywordsAdapter
        adapter.addHeaderView(header)
        adapter.setOnItemClickListener { _, _, position ->
            val goodsId = if (xianshi) timeAdapter.getItem(position)?.goods_id else keywordsAdapter.getItem(position)?.default_goods_id
            startActivity(Intent(context, GoodsDetailActivity::class.java).putExtra("goods_id", goodsId))
        }
        view.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnLoadMoreListener {
            page++
            load(args, xianshi, refreshLayout)
        }
        load(args, xianshi, refreshLayout)
        return view
    }

    /**
     * Launched in mainScope, so the adapter and refresh-layout updates below run on the main
     * thread.
     */
    private fun load(args: Bundle, xianshi: Boolean, refreshLayout: SmartRefreshLayout) = mainScope.launch {
        val model = XianshiModel(context)
        try {
            val count = if (xianshi) {
                val bean = model.getSpecialTimePerformanceList(page.toString(), args.getString("xianshi_id") ?: "", "", "")
                // The event name is written only while the title view is empty, so the first
                // successful page sets it and later pages leave it unchanged.
                if (titleView?.text.isNullOrEmpty()) titleView?.text = bean.data.xianshi_name
                timeAdapter.addData(bean.data.xianshi_goods_info)
                bean.data.xianshi_goods_info.size
            } else {
                val bean = model.getSpecialKeywordsPerformanceList(page.toString(), args.getString("keywords") ?: "",
                    args.getString("special_tag") ?: "", "", "")
                keywordsAdapter.addData(bean.data.goods_list)
                bean.data.goods_list.size
            }
            // An empty page turns load-more off, so paging stops at the first page with no goods.
            refreshLayout.setEnableLoadMore(count > 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs after success and after a caught failure, so the load-more indicator stops in
        // both cases.
        refreshLayout.finishLoadMore()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending loads from touching views after the fragment is gone. A
        // cancelled scope runs no new launches.
        mainScope.cancel()
    }
}
