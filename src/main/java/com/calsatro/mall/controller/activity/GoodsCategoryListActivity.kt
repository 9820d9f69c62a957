/*
 * Shows a two-column grid of goods for the category id passed in the intent, fetching pages
 * through GoodsModel and handling the replies in response. initViews wires pull-to-refresh and
 * load-more to loadData, which keeps curpage and hasMore and tags each request with its operation.
 * response reads that tag back to either replace the adapter's data (refresh) or append to it
 * (load-more). Empty pages, error codes and the end-of-list code all go through finishRefresh,
 * which rolls curpage back for a load-more. A receiver registered in onCreate and unregistered in
 * onDestroy redraws the list when prices are refreshed.
 */
package com.calsatro.mall.controller.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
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
import kotlinx.android.synthetic.main.activity_goods_category_list.*
import org.json.JSONObject

/**
 * 商品分类页
 */
class GoodsCategoryListActivity : Base3Activity(), BaseMallCallback {

    /**
     * Issues the paged goods requests, with this activity as the callback that receives the
     * results.
     */
    private var goodsModel: GoodsModel? = null
    /**
     * Holds the goods rows; it is replaced on refresh and extended on load-more.
     */
    private var adapter: HomeRecyclerAdapter? = null
    private var floatButtonFragment: FloatButtonFragment? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is also handed to ShareHelper after the default handling.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_category_list)

        // Only rebinds the rows already shown; it does not fetch any new pages.
        refreshReceiver = RefreshReceiver("action_refresh_price") {
            mRecyclerView?.adapter?.notifyDataSetChanged()
        }
        // Paired with the unregister in onDestroy; if registration moves out of onCreate, the
        // unregister there would throw for a receiver that was never registered.
        registerReceiver(refreshReceiver, IntentFilter("action_refresh_price"))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(refreshReceiver)
    }

    override fun initViews() {
        goodsModel = GoodsModel(context)
        val title = intent.getStringExtra("title")
        gcId = intent.getStringExtra("gc_id")
        mTvTitle?.text = title
        mRecyclerView?.isNestedScrollingEnabled = false
        mRecyclerView?.setLoadMoreEnable(true)
        // Two columns laid out vertically; gap strategy 0 is GAP_HANDLING_NONE, so items are not
        // shifted to close gaps between columns.
        val layoutManager = StaggeredGridLayoutManager(2, LinearLayout.VERTICAL)
        layoutManager.setGapStrategy(0)
        mRecyclerView!!.layoutManager = layoutManager
        adapter = HomeRecyclerAdapter()
        mRecyclerView?.adapter = adapter
        mRecyclerView?.setToTopButton(toTop)
        mLayoutBack?.setOnClickListener(OnViewClickListener())
        mSwipeLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Undoes a previous end-of-list state, so load-more works again after a
                // pull-to-refresh.
                hasMore = true
                mRecyclerView?.setLoadMoreEnable(true)
                loadData(Operation.REFRESH)
            }
        })
        mRecyclerView?.setOnLoadMoreListener(object : RefreshRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                // The page number is advanced before the request. If the request fails,
                // finishRefresh decrements it, so a failed page 3 leaves curpage at 2 and the next
                // scroll asks for page 3 again.
                if (hasMore) {
                    mRecyclerView?.setFooterVisibility(View.VISIBLE)
                    curpage++
                    loadData(Operation.LOAD)
                }
            }
        })

        val mFragmentManager = supportFragmentManager
        val mFragmentTransaction = mFragmentManager.beginTransaction()
        mFragmentTransaction.replace(R.id.mLayoutFragment, CategoryContentFragment())
        // Allowing state loss keeps the commit from throwing if the state has already been saved.
        mFragmentTransaction.commitAllowingStateLoss()

        // With no gc_id in the intent, no request is made and the list stays empty.
        if (!StringUtil2.isEmpty(gcId)) {
            try {
                getGoodsList(2, gcId!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        floatButtonFragment = FloatButtonFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .replace(R.id.flFloatButton, floatButtonFragment)
                .commit()
    }

    /**
     * Stays false until the first refresh sets it, and goes back to false on code 400.
     */
    private var hasMore: Boolean = false
    /**
     * Shared by every request: keywordType and keyword are set once by getGoodsList, and loadData
     * overwrites page on each call.
     */
    private val params = HashMap<String, String>()
    private var curpage = 1
    private var gcId: String? = null

    /**
     * 上啦刷新和下拉处理
     * @param operation 类型
     */
    fun loadData(operation: Operation) {
        // A refresh always restarts from page 1.
        if (operation.name == Operation.REFRESH.name) {
            curpage = 1
            hasMore = true
        }
        params["page"] = "" + curpage
        //添加本地tag
        val tag = Bundle()
        // The operation name travels with the request and comes back in response, where it decides
        // between replacing and appending.
        tag.putString("operation", operation.name)
        goodsModel?.getGoodsList(params, tag, this)
    }

    private fun getGoodsList(keywordType: Int, keyword: String) {
        try {
            params["keywordType"] = keywordType.toString()
            params["keyword"] = keyword
            loadData(Operation.REFRESH)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var refreshReceiver: RefreshReceiver? = null

    override fun response(code: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            // A tag that is not a Bundle throws here; the outer catch then leaves the view
            // untouched, and the spinner keeps running.
            val bundle = tag as Bundle
            when (bundle.getString("method")) {
                "getGoodsList" -> {
                    val operation = bundle.getString("operation")
                    when (code) {
                        //成功
                        1 -> {
                            mSwipeLayout?.setRefreshing(false)
                            // A success code without goods_list is treated like a failure and goes
                            // through finishRefresh.
                            if (result != null && result.has("goods_list")) {
                                val list = ArrayList<HomeDataEntity>()
                                val array = result.getJSONArray("goods_list").toString()
                                val listBean = ArrayList<MallGoodsResultBean.Item>()
                                JsonUtil.json2List(MallGoodsResultBean.Item::class.java, listBean, array)
                                for (j in listBean.indices) {
                                    val goodsItem = HomeDataEntity()
                                    goodsItem.setViewModel(9)
                                    goodsItem.setGoodsBean(listBean[j])
                                    val goodsBean = goodsItem.getGoodsBean()
                                    // The position counts within the current page only, so the
                                    // first item of page 2 also gets 0.
                                    goodsBean?.setItemPos(j)
                                    goodsBean?.setJumpType(2)
                                    goodsBean?.setGoods_commonid(listBean[j].getGoods_commonid())
                                    goodsBean?.setPromotion_type(listBean[j].getPromotion_type())
                                    goodsBean?.setGoods_image(listBean[j].getGoods_image_url())
                                    goodsBean?.setPromotion_price(listBean[j].getPromotion_price())
                                    goodsBean?.setGoods_market_price(listBean[j].getGoods_marketprice())
                                    goodsBean?.setStore_id(listBean[j].getStore_id())
                                    // Only the first two items of page 1, which form the top row
                                    // of the two-column grid, get a top margin.
                                    if (j <= 1 && curpage == 1) {
                                        goodsBean?.setShowTopMargin(true)
                                    }
                                    list.add(goodsItem)
                                }
                                if (list.size > 0) {
                                    mRecyclerView?.resetLoadState()
                                    mRecyclerView?.setFooterVisibility(View.GONE)
                                    // A null or unknown operation falls into the append branch.
                                    if (operation == Operation.REFRESH.name) {
                                        adapter?.setData(list)
                                        mRecyclerView?.refreshComplete()
                                    } else {
                                        mRecyclerView?.loadMoreComplete()
                                        adapter?.addData(list)
                                        mRecyclerView?.loadMoreComplete()
                                    }
                                } else {
                                    mRecyclerView?.setFooterVisibility(View.GONE)
                                    // An empty page is handled like a failure, so a load-more's page
                                    // number is rolled back rather than kept.
                                    finishRefresh(operation)
                                }
                            } else {
                                mRecyclerView?.setFooterVisibility(View.GONE)
                                finishRefresh(operation)
                            }
                        }
                        //已经全部加载完成
                        400 -> {
                            // Disables load-more until the next pull-to-refresh. Because
                            // finishRefresh also decrements curpage for a load, curpage returns to
                            // the last page that loaded.
                            hasMore = false
                            ViewUtils.toast(context, "已经全部加载完毕")
                            mRecyclerView?.setFooterVisibility(View.GONE)
                            mRecyclerView?.setLoadMoreEnable(false)
                            finishRefresh(operation)
                        }
                        else -> {
                            // Any other code hides the footer and finishes the current operation
                            // the same way as a failure.
                            mRecyclerView?.setFooterVisibility(View.GONE)
                            finishRefresh(operation)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops both the spinner and the load-more state. For anything other than REFRESH, including a
     * null mode, it also undoes the curpage increment made in onLoadMore.
     */
    private fun finishRefresh(mode: String?) {
        mSwipeLayout?.setRefreshing(false)
        mRecyclerView?.loadMoreComplete()
        mRecyclerView?.resetLoadState()
        if (mode == Operation.REFRESH.name) {
            mRecyclerView?.refreshComplete()
        } else {
            curpage--
            mRecyclerView?.loadMoreComplete()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Also closes the search activity before the default back handling finishes this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Closes both the search activity and this activity.
     */
    private inner class OnViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)
            finish()
        }
    }
}
