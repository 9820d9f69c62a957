/*
 * Shows a two-column staggered grid of goods fetched page by page through GoodsModel, chosen by
 * the keyword, gc_id or store_id extras of the launching Intent. initViews wires the views, picks
 * a keywordType and fills the shared params map. request then sends that map with the current page
 * and a Bundle tag naming the operation. response turns the JSON goods_list into adapter rows,
 * replacing the data on REFRESH and appending on LOAD, while onLoadComplete resets the list and
 * refresh states after empty or failed answers. The three sort tabs cycle through their sort
 * states, rewrite sortType and sortRule in params, and request page 1 again.
 */
package com.calsatro.mall.controller.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import cn.gardelin.util.StringUtil2
import cn.gardelin.view.pulltorefreshview.Operation
import com.fenvovik.ysx.R
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.entity.HomeDataEntity
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.receiver.RefreshReceiver
import com.calsatro.mall.view.adapter.HomeRecyclerAdapter
import com.calsatro.mall.view.fragment.CategoryContentFragment
import com.calsatro.mall.view.fragment.FloatButtonFragment
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.ui.activity.SearchsActivity
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.ShareHelper
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import com.melmebex.taobaoer.widget.VpSwipeRefreshLayout
import org.json.JSONObject

/**
 * 商品分类列表
 */
class GoodsListActivity : Base3Activity(), BaseMallCallback {

    // 当前activity头部布局
    private var layoutBack: View? = null
    private var searchView: View? = null
    private var tvSearch: TextView? = null
    // tab
    private var tabView1: View? = null
    private var tab1Radio: RadioButton? = null
    private var tab1Icon: ImageView? = null
    private var tabView2: View? = null
    private var tab2Radio: RadioButton? = null
    private var tab2Icon: ImageView? = null
    private var tabView3: View? = null
    private var tab3Radio: RadioButton? = null
    private var tab3Icon: ImageView? = null
    private var tabView4: View? = null
    private var tab4CheckBox: CheckBox? = null
    /**
     * Created and attached at the end of initViews.
     */
    private lateinit var floatButtonFragment: FloatButtonFragment
    private var goodsModel: GoodsModel? = null
    private var swipeLayout: VpSwipeRefreshLayout? = null
    private var recyclerView: RefreshRecyclerView? = null
    private var toTop: android.widget.ImageButton? = null
    private var adapter: HomeRecyclerAdapter? = null
    /**
     * False after a 400 reply, which turns the load-more listener into a no-op; set back to true
     * by every refresh.
     */
    private var hasmore: Boolean = false
    private lateinit var refreshReceiver: RefreshReceiver
    /**
     * Shared request state for every call: keywordType, keyword, optional storeId, sortType,
     * sortRule and page all accumulate here, so a sort change keeps the current search.
     */
    private val params: HashMap<String, String> = HashMap()
    /**
     * One-based page number sent with each request; load-more advances it before asking, and
     * onLoadComplete steps it back when a LOAD comes back empty or fails.
     */
    private var curpage: Int = 1

    /**
     * Pairs with the registerReceiver call in onCreate; both must stay together.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(refreshReceiver)
    }

    /**
     * Every result is also passed to ShareHelper together with this activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_list)
        // On each action_refresh_price broadcast the list rebinds its rows from the data it
        // already holds; no new request is made.
        refreshReceiver = RefreshReceiver("action_refresh_price") {
            recyclerView?.adapter?.notifyDataSetChanged()
        }
        registerReceiver(refreshReceiver, IntentFilter("action_refresh_price"))
    }

    override fun initViews() {
        goodsModel = GoodsModel(context)
        layoutBack = findViewById(R.id.layoutBack)
        searchView = findViewById(R.id.mSearchView)
        tvSearch = findViewById(R.id.mTvSearch)
        tabView1 = findViewById(R.id.mTabView1)
        tab1Radio = findViewById(R.id.mTab1Radio)
        tab1Icon = findViewById(R.id.mTab1Icon)
        tabView2 = findViewById(R.id.mTabView2)
        tab2Radio = findViewById(R.id.mTab2Radio)
        tab2Icon = findViewById(R.id.mTab2Icon)
        tabView3 = findViewById(R.id.mTabView3)
        tab3Radio = findViewById(R.id.mTab3Radio)
        tab3Icon = findViewById(R.id.mTab3Icon)
        tabView4 = findViewById(R.id.mTabView4)
        tab4CheckBox = findViewById(R.id.mTab4CheckBox)

        swipeLayout = findViewById(R.id.swipeLayout)
        recyclerView = findViewById(R.id.mRecyclerView)
        toTop = findViewById(R.id.toTop)
        recyclerView?.setNestedScrollingEnabled(false)
        recyclerView?.setLoadMoreEnable(true)
        // Two vertical spans; response marks items 0 and 1 of page 1 for a top margin to match
        // this span count.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE // 取消gap策略
        recyclerView!!.setLayoutManager(layoutManager)
        adapter = HomeRecyclerAdapter()
        recyclerView?.setAdapter(adapter)
        recyclerView?.setToTopButton(toTop)
        // Pull-to-refresh re-enables load-more and asks for page 1; request itself also resets
        // curpage and hasmore.
        swipeLayout?.setOnRefreshListener {
            hasmore = true
            recyclerView?.setLoadMoreEnable(true)
            request(Operation.REFRESH)
        }

        // curpage is raised before the request so params carries the next page. If that load is
        // empty or fails, onLoadComplete lowers it again, so the same page is retried on the next
        // scroll.
        recyclerView?.setOnLoadMoreListener {
            if (hasmore) {
                curpage += 1
                recyclerView?.setFooterVisibility(View.VISIBLE)
                request(Operation.LOAD)
            }
        }

        layoutBack?.let {
            it.setOnClickListener(OnViewClickListener())
        }
        // One listener class serves these views and switches on the view id.
        searchView?.setOnClickListener(OnViewClickListener())
        tabView1?.setOnClickListener(OnViewClickListener())
        tabView2?.setOnClickListener(OnViewClickListener())
        tabView3?.setOnClickListener(OnViewClickListener())
        tabView4?.setOnClickListener(OnViewClickListener())

        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // commitAllowingStateLoss does not throw if the activity state has already been saved,
        // unlike the plain commit used for the float button below.
        ft.replace(R.id.mLayoutFragment, CategoryContentFragment())
        ft.commitAllowingStateLoss()

        val intent = intent
        val keyword = intent.getStringExtra("keyword")             // 关键词
        val gc_id = intent.getStringExtra("gc_id")                 // 分类ID
        val title = intent.getStringExtra("title")                 // 分类名称
        val store_id = intent.getStringExtra("store_id")           // 商家ID
        // Example: keyword "shoes" with store_id "7" gives type 4 (search within the store);
        // keyword alone gives type 1; no keyword but a gc_id gives type 2 with the title in the
        // search bar; only store_id gives type 3.
        if (!StringUtil2.isEmpty(keyword)) {// 搜索，搜索的类型是关键字
            try {
                tvSearch?.text = keyword
                if (!StringUtil2.isEmpty(store_id)) {
                    getGoodsList(4, keyword, store_id)
                } else {
                    getGoodsList(1, keyword) // keywordType：1
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (!StringUtil2.isEmpty(gc_id)) { // 按分类查询商品
            try {
                tvSearch?.text = title
                getGoodsList(2, gc_id) // keywordType：2
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (StringUtil2.isEmpty(keyword) && !StringUtil2.isEmpty(store_id)) {
            // Type 3 passes the store id as the keyword and leaves the search bar text untouched.
            getGoodsList(3, store_id) // keywordType：3，表示搜索某店所有商品
        }
        floatButtonFragment = FloatButtonFragment.newInstance()
        val floatTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        floatTransaction.replace(R.id.flFloatButton, floatButtonFragment)
        floatTransaction.commit()
    }

    /**
     * A REFRESH restarts at page 1 and re-enables load-more, while LOAD keeps the page the
     * listener already advanced. The tag Bundle carries the operation name back to response, which
     * uses it to choose between replacing and appending.
     */
    fun request(operation: Operation) {
        if (operation.name == Operation.REFRESH.name) {
            curpage = 1
            hasmore = true
            recyclerView?.setLoadMoreEnable(true)
        }
        // Example: after page 2 has loaded and the user scrolls again, curpage is 3, so page is
        // sent as "3".
        params["page"] = "" + curpage
        val tag = Bundle()
        tag.putString("operation", operation.name)
        goodsModel?.getGoodsList(params, tag, this)
    }

    /**
     * 根据keyword获取商品
     * keywordType为2是分类(gc_id)
     * keywordType为1是关键字(keyword)
     * keywordType为3，表示搜索某店所有商品
     * keywordType为4，表示在某店搜索
     */
    private fun getGoodsList(keywordType: Int, keyword: String) {
        // Overwrites keywordType and keyword, then starts again from page 1; for type 2 keyword
        // holds the category id, for type 3 the store id.
        try {
            params["keywordType"] = "" + keywordType
            params["keyword"] = keyword
            request(Operation.REFRESH)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * keywordType为4
     */
    private fun getGoodsList(keywordType: Int, keyword: String, storeId: String) {
        // Also stores storeId, which the search view later forwards as store_id when a new search
        // is opened.
        try {
            params["keywordType"] = "" + keywordType
            params["keyword"] = keyword
            params["storeId"] = storeId
            request(Operation.REFRESH)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * respResult 1 means a reply to parse, 400 means there are no more pages, and anything else
     * counts as a failed load. Only tags whose method entry is getGoodsList are handled. Any
     * exception, including a tag that is not a Bundle, is printed and swallowed.
     */
    override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            val bundle = tag as Bundle
            val method = bundle.getString("method")
            if ("getGoodsList" == method) {
                val operation = bundle.getString("operation")
                if (respResult == 1) {
                    swipeLayout?.isRefreshing = false
                    // A success without goods_list is handled like an empty page.
                    if (result != null && result.has("goods_list")) {
                        val list = ArrayList<HomeDataEntity>()
                        val goodsJson = result.getJSONArray("goods_list").toString()
                        val items = ArrayList<MallGoodsResultBean.Item>()
                        JsonUtil.json2List(MallGoodsResultBean.Item::class.java, items, goodsJson)
                        for (i in items.indices) {
                            // Each item becomes a HomeDataEntity with view model 9 and jump type
                            // 2. itemPos is the index within this page only, so it restarts at 0
                            // on every page.
                            val bean = HomeDataEntity() //设置viewType
                            bean.setViewModel(9)
                            bean.goodsBean = items[i]
                            bean.goodsBean?.setItemPos(i)
                            bean.goodsBean?.setJumpType(2)
                            bean.goodsBean?.setGoods_commonid(items[i].getGoods_commonid())       // 商品ID
                            bean.goodsBean?.setPromotion_type(items[i].getPromotion_type())
                            bean.goodsBean?.setGoods_image(items[i].getGoods_image_url())         // 展示图片
                            bean.goodsBean?.setPromotion_price(items[i].getPromotion_price())     // 促销价
                            bean.goodsBean?.setGoods_market_price(items[i].getGoods_marketprice())// 原价
                            bean.goodsBean?.setStore_id(items[i].getStore_id())                   // 商家ID
                            // Example: on page 1, items 0 and 1 get the top margin; on page 2 none
                            // do, because curpage is already 2 when that reply arrives.
                            if (i <= 1 && curpage == 1) {
                                bean.goodsBean?.setShowTopMargin(true)
                            }
                            list.add(bean)
                        }

                        // A non-empty page hides the footer, then either replaces the adapter data
                        // (REFRESH) or appends to it (LOAD).
                        if (list.size > 0) {
                            recyclerView?.resetLoadState()
                            recyclerView?.setFooterVisibility(View.GONE)
                            if (operation == Operation.REFRESH.name) {
                                adapter?.setData(list)
                                recyclerView?.refreshComplete()
                            } else {
                                recyclerView?.loadMoreComplete()
                                adapter?.addData(list)
                                recyclerView?.loadMoreComplete()
                            }
                        } else {
                            // An empty page goes through onLoadComplete; for a LOAD that lowers
                            // curpage by one.
                            recyclerView?.setFooterVisibility(View.GONE)
                            onLoadComplete(operation)
                        }

                    } else {
                        recyclerView?.setFooterVisibility(View.GONE)
                        onLoadComplete(operation)
                    }
                } else if (respResult == 400) {
                    // No more pages: load-more stays off until the next refresh turns it on. For a
                    // LOAD, onLoadComplete also lowers curpage, so page 4 answering 400 leaves
                    // curpage at 3.
                    hasmore = false
                    ViewUtils.toast(context, "已经全部加载完毕")
                    recyclerView?.setFooterVisibility(View.GONE)
                    recyclerView?.setLoadMoreEnable(false)
                    onLoadComplete(operation)
                } else {
                    recyclerView?.setFooterVisibility(View.GONE)
                    onLoadComplete(operation)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any operation other than REFRESH decrements curpage. The response paths pass the request's
     * operation here.
     */
    private fun onLoadComplete(operation: String?) {
        // Stops the pull-to-refresh spinner and resets the list's load state whatever the outcome,
        // so the user can pull or scroll again.
        swipeLayout?.isRefreshing = false
        recyclerView?.loadMoreComplete()
        recyclerView?.resetLoadState()
        if (operation == Operation.REFRESH.name) {
            recyclerView?.refreshComplete()
        } else {
            curpage -= 1
            recyclerView?.loadMoreComplete()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back also closes the SearchsActivity tracked by the application before the default
        // handling finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Inner so it can read params and the tab views of the activity.
     */
    private inner class OnViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.layoutBack -> {
                    TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)
                    finish()
                }
                R.id.mSearchView -> {
                    // Any open SearchsActivity is closed before a new one is opened in mall mode.
                    // A non-empty storeId from params is carried over as store_id.
                    TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)
                    val intent = Intent(context, SearchsActivity::class.java)
                    intent.putExtra("isMall", true)
                    if (params.containsKey("storeId") && !StringUtil2.isEmpty(params["storeId"])) { // 保留商家ID
                        intent.putExtra("store_id", params["storeId"])
                    }
                    startActivity(intent)
                }
                R.id.mTabView1 -> {
                    // The radio's tag holds the tab state: "0" sets sortType 1 and sortRule 1 with
                    // the down icon, "1" switches to sortRule 2 with the up icon, and "2" clears
                    // both and goes back to "0". The other two tabs are then reset to "0", so only
                    // one sort is ever active, and page 1 is requested.
                    when (tab1Radio?.tag as String) {
                        "0" -> {
                            params.put("sortType", "1")
                            params.put("sortRule", "1")
                            tab1Radio?.tag = "1"
                            tab1Radio?.isChecked = true
                            tab1Icon?.setImageResource(R.drawable.icon_order_selected_down)
                        }
                        "1" -> {
                            params.put("sortType", "1")
                            params.put("sortRule", "2")
                            tab1Radio?.tag = "2"
                            tab1Radio?.isChecked = true
                            tab1Icon?.setImageResource(R.drawable.icon_order_selected_up)
                        }
                        "2" -> {
                            // The off state stores empty strings rather than removing the keys, so
                            // later requests still send sortType and sortRule.
                            params.put("sortType", "")
                            params.put("sortRule", "")
                            tab1Radio?.tag = "0"
                            tab1Radio?.isChecked = false
                            tab1Icon?.setImageResource(R.drawable.icon_order_normal)
                        }
                    }
                    tab2Radio?.isChecked = false
                    tab2Radio?.tag = "0"
                    tab2Icon?.setImageResource(R.drawable.icon_order_normal)
                    tab3Radio?.isChecked = false
                    tab3Radio?.tag = "0"
                    tab3Icon?.setImageResource(R.drawable.icon_order_normal)
                    request(Operation.REFRESH)
                }
                R.id.mTabView2 -> {
                    // Same three-step cycle as tab 1, with sortType 2.
                    when (tab2Radio?.tag as String) {
                        "0" -> {
                            params.put("sortType", "2")
                            params.put("sortRule", "1")
                            tab2Radio?.tag = "1"
                            tab2Radio?.isChecked = true
                            tab2Icon?.setImageResource(R.drawable.icon_order_selected_down)
                        }
                        "1" -> {
                            params.put("sortType", "2")
                            params.put("sortRule", "2")
                            tab2Radio?.tag = "2"
                            tab2Radio?.isChecked = true
                            tab2Icon?.setImageResource(R.drawable.icon_order_selected_up)
                        }
                        "2" -> {
                            params.put("sortType", "")
                            params.put("sortRule", "")
                            tab2Radio?.tag = "0"
                            tab2Radio?.isChecked = false
                            tab2Icon?.setImageResource(R.drawable.icon_order_normal)
                        }
                    }
                    tab1Radio?.isChecked = false
                    tab1Radio?.tag = "0"
                    tab1Icon?.setImageResource(R.drawable.icon_order_normal)
                    tab3Radio?.isChecked = false
                    tab3Radio?.tag = "0"
                    tab3Icon?.setImageResource(R.drawable.icon_order_normal)
                    request(Operation.REFRESH)
                }
                R.id.mTabView3 -> {
                    // Tab 3 starts with sortRule 2 and the up icon, then moves to sortRule 1 with
                    // the down icon. This is the reverse of the order used by tabs 1 and 2.
                    when (tab3Radio?.tag as String) {
                        "0" -> {
                            params.put("sortType", "3")
                            params.put("sortRule", "2")
                            tab3Radio?.tag = "1"
                            tab3Radio?.isChecked = true
                            tab3Icon?.setImageResource(R.drawable.icon_order_selected_up)
                        }
                        "1" -> {
                            params.put("sortType", "3")
                            params.put("sortRule", "1")
                            tab3Radio?.tag = "2"
                            tab3Radio?.isChecked = true
                            tab3Icon?.setImageResource(R.drawable.icon_order_selected_down)
                        }
                        "2" -> {
                            params.put("sortType", "")
                            params.put("sortRule", "")
                            tab3Radio?.tag = "0"
                            tab3Radio?.isChecked = false
                            tab3Icon?.setImageResource(R.drawable.icon_order_normal)
                        }
                    }
                    tab1Radio?.isChecked = false
                    tab1Radio?.tag = "0"
                    tab1Icon?.setImageResource(R.drawable.icon_order_normal)
                    tab2Radio?.isChecked = false
                    tab2Radio?.tag = "0"
                    tab2Icon?.setImageResource(R.drawable.icon_order_normal)
                    request(Operation.REFRESH)
                }
            }
        }
    }
}
