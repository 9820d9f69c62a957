/*
 * Shows a store's goods, or the goods matching a search keyword, in a two-column staggered grid
 * with pull-to-refresh, paged load-more and three sort tabs. initViews reads the keyword,
 * store_id, merchant name and icon URL from the launching intent, fills the header and starts the
 * first query. All query state lives in the shared params map: the keyword fields, the sort fields
 * written by tab clicks, and the page number that request copies in from curpage before calling
 * GoodsModel.getGoodsList with a Bundle tag naming the operation. response turns the reply's
 * goods_list into adapter entries, replacing the data on a refresh and appending it on a
 * load-more. finishLoading rolls curpage back when a load-more brings nothing.
 */
package com.calsatro.mall.controller.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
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
import com.squareup.picasso.Picasso
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.entity.HomeDataEntity
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.view.adapter.HomeRecyclerAdapter
import com.calsatro.mall.view.fragment.CategoryContentFragment
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.ui.activity.SearchsActivity
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import com.melmebex.taobaoer.widget.VpSwipeRefreshLayout
import org.json.JSONObject

class MerchantGoodsListActivity : Base3Activity(), BaseMallCallback {
    private var storeId: String? = null
    private var merchantName: String? = null
    private var merchantIconUrl: String? = null
    private var mLayoutBack: View? = null
    private var mLayoutSearch: View? = null
    private var mIvMerchantIcon: ImageView? = null
    private var mTvMerchantName: TextView? = null

    private var mTabView1: View? = null
    private var mTab1Radio: RadioButton? = null
    private var mTab1Icon: ImageView? = null
    private var mTabView2: View? = null
    private var mTab2Radio: RadioButton? = null
    private var mTab2Icon: ImageView? = null
    private var mTabView3: View? = null
    private var mTab3Radio: RadioButton? = null
    private var mTab3Icon: ImageView? = null
    private var mTabView4: View? = null
    private var mTab4CheckBox: CheckBox? = null

    private var mSwipeLayout: VpSwipeRefreshLayout? = null
    private var mRecyclerView: RefreshRecyclerView? = null
    private var mToTop: ImageButton? = null

    private var adapter: HomeRecyclerAdapter? = null
    /**
     * Gates onLoadMore. A refresh sets it to true and a 400 reply sets it to false, so paging
     * stops until the next refresh.
     */
    private var hasmore: Boolean = false

    private var goodsModel: GoodsModel? = null

    /**
     * Every request sends this whole map, so keyword, storeId and sort entries stay in force
     * across refreshes and pages until they are overwritten.
     */
    private val params = HashMap<String, String>()
    /**
     * 1-based page number. A load-more raises it before requesting, a refresh resets it to 1, and
     * finishLoading lowers it again when a load-more fails or comes back empty.
     */
    private var curpage = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_goods_list)
    }

    override fun initViews() {
        goodsModel = GoodsModel(context)

        mLayoutBack = findViewById(R.id.mLayoutBack)
        mLayoutSearch = findViewById(R.id.mLayoutSearch)
        mIvMerchantIcon = findViewById(R.id.mIvMerchantIcon) as ImageView
        mTvMerchantName = findViewById(R.id.mTvMerchantName) as TextView

        mTabView1 = findViewById(R.id.mTabView1)
        mTab1Radio = findViewById(R.id.mTab1Radio) as RadioButton
        mTab1Icon = findViewById(R.id.mTab1Icon) as ImageView
        mTabView2 = findViewById(R.id.mTabView2)
        mTab2Radio = findViewById(R.id.mTab2Radio) as RadioButton
        mTab2Icon = findViewById(R.id.mTab2Icon) as ImageView
        mTabView3 = findViewById(R.id.mTabView3)
        mTab3Radio = findViewById(R.id.mTab3Radio) as RadioButton
        mTab3Icon = findViewById(R.id.mTab3Icon) as ImageView
        mTabView4 = findViewById(R.id.mTabView4)
        mTab4CheckBox = findViewById(R.id.mTab4CheckBox) as CheckBox

        mSwipeLayout = findViewById(R.id.mSwipeLayout) as VpSwipeRefreshLayout
        mRecyclerView = findViewById(R.id.mRecyclerView) as RefreshRecyclerView
        mToTop = findViewById(R.id.mToTop) as ImageButton

        // Turns off nested scrolling on the list so it does not pass its scroll on to a parent
        // scrolling view.
        mRecyclerView?.setNestedScrollingEnabled(false)
        mRecyclerView?.setLoadMoreEnable(true)
        val layoutManager = StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
        )
        // With GAP_HANDLING_NONE the layout manager leaves items in their columns instead of
        // moving them to fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        mRecyclerView!!.setLayoutManager(layoutManager)
        adapter = HomeRecyclerAdapter()
        mRecyclerView?.setAdapter(adapter)

        mRecyclerView?.setToTopButton(mToTop)

        mSwipeLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh turns paging back on even after a 400 reply switched it off.
                hasmore = true
                mRecyclerView?.setLoadMoreEnable(true)
                request(Operation.REFRESH)
            }
        })

        mRecyclerView?.setOnLoadMoreListener(object : RefreshRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                if (hasmore) {
                    // The page is raised before the request so that params carries the next page.
                    // Example: after page 2, a load-more asks for page 3; if that fails,
                    // finishLoading sets curpage back to 2.
                    curpage++
                    mRecyclerView?.setFooterVisibility(View.VISIBLE)
                    request(Operation.LOAD)
                }
            }
        })

        mLayoutBack?.setOnClickListener(OnViewClickListener())
        mLayoutSearch?.setOnClickListener(OnViewClickListener())
        mTabView1?.setOnClickListener(OnViewClickListener())
        mTabView2?.setOnClickListener(OnViewClickListener())
        mTabView3?.setOnClickListener(OnViewClickListener())
        mTabView4?.setOnClickListener(OnViewClickListener())

        // commitAllowingStateLoss lets the fragment be placed even if the activity state was
        // already saved, at the cost of losing the transaction if that state is restored.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.mLayoutFragment, CategoryContentFragment())
        transaction.commitAllowingStateLoss()

        val intent = intent
        val keyword = intent.getStringExtra("keyword")

        storeId = intent.getStringExtra("store_id")
        merchantName = intent.getStringExtra("merchant_name")
        merchantIconUrl = intent.getStringExtra("merchant_icon_url")

        mTvMerchantName?.text = merchantName
        if (!StringUtil2.isEmpty(merchantIconUrl)) {
            // When the icon URL is set, Picasso loads it with a fixed suffix appended and shows
            // the default merchant image both while loading and on error.
            Picasso.with(context).load(merchantIconUrl + "!j600w").placeholder(R.mipmap.img_merchant_default).error(R.mipmap.img_merchant_default).into(mIvMerchantIcon)
        } else {
            mIvMerchantIcon?.setImageResource(R.mipmap.img_merchant_default)
        }

        // Picks the first query from the extras: keyword and store give keywordType 4 with
        // storeId, keyword alone gives type 1, and a store with no keyword sends the store id as
        // the keyword under type 3. With neither extra, nothing is requested.
        if (!StringUtil2.isEmpty(keyword)) {
            try {
                if (!StringUtil2.isEmpty(storeId)) {
                    loadByKeywordAndStore(4, keyword, storeId!!)
                } else {
                    loadByKeyword(1, keyword)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (StringUtil2.isEmpty(keyword) && !StringUtil2.isEmpty(storeId)) {
            loadByKeyword(3, storeId!!)
        }
    }

    /**
     * Every call, including load-mores, goes through here. A REFRESH also resets paging to page 1
     * before the page number is written, and the operation name rides in the tag so response can
     * tell a refresh from a load-more.
     */
    fun request(operation: Operation) {
        if (operation.name == Operation.REFRESH.name) {
            curpage = 1
            hasmore = true
            mRecyclerView?.setLoadMoreEnable(true)
        }
        params.put("page", "" + curpage)
        val tag = Bundle()
        tag.putString("operation", operation.name)
        goodsModel?.getGoodsList(params, tag, this)

    }
    /**
     * Writes the keyword pair and starts from page 1. Any storeId left in params from an earlier
     * call is not removed here.
     */
    private fun loadByKeyword(keywordType: Int, keyword: String) {
        try {
            params.put("keywordType", keywordType.toString())
            params.put("keyword", keyword)
            request(Operation.REFRESH)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Adds storeId next to the keyword pair. This is the only place storeId enters params, which
     * the search button later checks.
     */
    private fun loadByKeywordAndStore(keywordType: Int, keyword: String, storeId: String) {
        try {
            params.put("keywordType", keywordType.toString())
            params.put("keyword", keyword)
            params.put("storeId", storeId)
            request(Operation.REFRESH)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * respResult 1 is handled as success and 400 as the end of paging. Every other code only
     * closes the loading indicators. A tag that is not a Bundle throws, and the outer catch only
     * prints it.
     */
    override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            val bundle = tag as Bundle
            // Only replies whose tag names getGoodsList are handled; any other method falls
            // through with no effect.
            when (bundle.getString("method")) {
                "getGoodsList" -> {
                    val operation = bundle.getString("operation")
                    if (respResult == 1) {
                        mSwipeLayout?.setRefreshing(false)

                        // A successful reply with no goods_list key is handled like an empty page.
                        if(result != null && result.has("goods_list")){

                            val viewModelList = ArrayList<HomeDataEntity>()
                            val jsonChild = result.getJSONArray("goods_list")
                            val list = ArrayList<MallGoodsResultBean.Item>()
                            JsonUtil.json2List(MallGoodsResultBean.Item::class.java, list, jsonChild.toString())
                            // Each entry is wrapped with the same fixed viewModel and jumpType
                            // values. itemPos is the index within this page only, so the first
                            // item of page 2 also gets itemPos 0.
                            for (i in list.indices) {
                                val homeDataEntity = HomeDataEntity()
                                homeDataEntity.viewModel = 9
                                homeDataEntity.goodsBean = (list[i])
                                homeDataEntity.goodsBean?.itemPos =(i)
                                homeDataEntity.goodsBean?.jumpType = (2)
                                homeDataEntity.goodsBean?.goods_commonid = (list[i].goods_commonid)
                                homeDataEntity.goodsBean?.promotion_type = (list[i].promotion_type)
                                // The image and market price are copied from the parsed
                                // goods_image_url and goods_marketprice fields into the names the
                                // adapter entry uses.
                                homeDataEntity.goodsBean?.goods_image = (list[i].goods_image_url)
                                homeDataEntity.goodsBean?.promotion_price = (list[i].promotion_price)
                                homeDataEntity.goodsBean?.goods_market_price = (list[i].goods_marketprice)
                                homeDataEntity.goodsBean?.store_id = (list[i].store_id)
                                // Only indexes 0 and 1 of page 1 get the top margin, the items
                                // that open the two columns. Later pages start lower in the list
                                // and get none.
                                if (i <= 1 && curpage == 1) {
                                    homeDataEntity.goodsBean?.showTopMargin = (true)
                                }
                                viewModelList.add(homeDataEntity)
                            }

                            // Example: an empty REFRESH still takes this branch and clears the
                            // grid. An empty LOAD goes to the else branch instead.
                            if (viewModelList.size > 0 || operation == Operation.REFRESH.name) {
                                mRecyclerView?.setEmptyVisible(View.GONE)
                                mRecyclerView?.setFooterVisibility(View.GONE)
                                // A refresh replaces the adapter's data, also with an empty page;
                                // a load-more appends to it.
                                if (operation == Operation.REFRESH.name) {
                                    adapter?.setData(viewModelList)
                                    mRecyclerView?.refreshComplete()
                                } else {
                                    mRecyclerView?.loadMoreComplete()
                                    adapter?.addData(viewModelList)
                                    mRecyclerView?.loadMoreComplete()
                                }
                            } else {
                                mRecyclerView?.setFooterVisibility(View.GONE)
                                // An empty load-more page counts as the end of a load: the footer
                                // hides and finishLoading rolls curpage back.
                                finishLoading(operation)
                            }
                        }else{
                            mRecyclerView?.setFooterVisibility(View.GONE)
                            finishLoading(operation)
                        }

                    } else if (respResult == 400) {
                        // Code 400 ends paging. Load-more stays off until a refresh turns it on
                        // again.
                        hasmore = false
                        // Tells the user that everything has been loaded.
                        ViewUtils.toast(context, "已经全部加载完毕")
                        mRecyclerView?.setFooterVisibility(View.GONE)
                        mRecyclerView?.setLoadMoreEnable(false)
                        finishLoading(operation)
                    } else {
                        // Any other result code also rolls a load-more's curpage back, so the
                        // same page is requested on the next load-more.
                        mRecyclerView?.setFooterVisibility(View.GONE)
                        finishLoading(operation)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Stops both the swipe spinner and the load-more state and hides the empty view. For anything
     * other than REFRESH it lowers curpage, so the failed page is asked for again. Example:
     * curpage 4 after a failed load-more becomes 3.
     */
    private fun finishLoading(operation: String?) {
        mSwipeLayout?.setRefreshing(false)
        mRecyclerView?.loadMoreComplete()
        mRecyclerView?.setEmptyVisible(View.GONE)
        if (operation == Operation.REFRESH.name) {
            mRecyclerView?.refreshComplete()
        } else {
            curpage--
            mRecyclerView?.loadMoreComplete()
        }
    }

    /**
     * On Back, asks the application to finish SearchsActivity by class name. It still returns the
     * default handling, so Back keeps its usual effect on this activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.getName());
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A new instance is attached to each clickable view, and it dispatches on the clicked view's
     * id. mTabView4 has no branch, so its clicks do nothing here.
     */
    private inner class OnViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when(v?.id) {
                R.id.mLayoutBack -> {
                    TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.getName());
                    finish()
                }
                R.id.mLayoutSearch -> {
                    // The application is asked to finish SearchsActivity before a new one is
                    // started with isMall set.
                    TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.getName());

                    val intent = Intent(context, SearchsActivity::class.java)
                    intent.putExtra("isMall", true)
                    // Store extras go along only when storeId is in params. After a store-only
                    // load of keywordType 3, the search screen opens without them.
                    if(params.containsKey("storeId") && !StringUtil2.isEmpty(params.get("storeId"))) {
                        intent.putExtra("store_id", params.get("storeId"))
                        intent.putExtra("merchant_name",merchantName)
                        intent.putExtra("merchant_icon_url",merchantIconUrl)
                    }
                    startActivity(intent)
                }
                // Each tab's tag holds its sort state: "0" unsorted, "1" and "2" the two sort directions
                R.id.mTabView1 -> {
                    // The tag must already hold a String before the first tap, because the cast
                    // does not allow null. Each tap moves the state 0 to 1 to 2 and back to 0.
                    val sortState = mTab1Radio?.tag as String
                    when (sortState) {
                        "0" -> {
                            params.put("sortType", "1")
                            params.put("sortRule", "1")
                            mTab1Radio?.setTag("1")
                            mTab1Radio?.setChecked(true)
                            mTab1Icon?.setImageResource(R.drawable.icon_order_selected_down)
                        }
                        "1" -> {
                            params.put("sortType", "1")
                            params.put("sortRule", "2")
                            mTab1Radio?.setTag("2")
                            mTab1Radio?.setChecked(true)
                            mTab1Icon?.setImageResource(R.drawable.icon_order_selected_up)
                        }
                        "2" -> {
                            // The third tap clears the sort by sending empty sortType and sortRule
                            // values rather than removing the keys.
                            params.put("sortType", "")
                            params.put("sortRule", "")
                            mTab1Radio?.setTag("0")
                            mTab1Radio?.setChecked(false)
                            mTab1Icon?.setImageResource(R.drawable.icon_order_normal)
                        }
                    }
                    // Resetting the other tabs to state "0" means switching to one of them always
                    // starts at its first state.
                    mTab2Radio?.setChecked(false)
                    mTab2Radio?.setTag("0")
                    mTab2Icon?.setImageResource(R.drawable.icon_order_normal)
                    mTab3Radio?.setChecked(false)
                    mTab3Radio?.setTag("0")
                    mTab3Icon?.setImageResource(R.drawable.icon_order_normal)
                    // Each tab tap reloads from page 1 with the new sort in params.
                    request(Operation.REFRESH)
                }
                R.id.mTabView2 -> {
                    // Same cycle as the first tab but with sortType 2, again sending sortRule 1
                    // first and then 2.
                    val sortState = mTab2Radio?.tag as String
                    when (sortState) {
                        "0" -> {
                            params.put("sortType", "2")
                            params.put("sortRule", "1")
                            mTab2Radio?.setTag("1")
                            mTab2Radio?.setChecked(true)
                            mTab2Icon?.setImageResource(R.drawable.icon_order_selected_down)
                        }
                        "1" -> {
                            params.put("sortType", "2")
                            params.put("sortRule", "2")
                            mTab2Radio?.setTag("2")
                            mTab2Radio?.setChecked(true)
                            mTab2Icon?.setImageResource(R.drawable.icon_order_selected_up)
                        }
                        "2" -> {
                            params.put("sortType", "")
                            params.put("sortRule", "")
                            mTab2Radio?.setTag("0")
                            mTab2Radio?.setChecked(false)
                            mTab2Icon?.setImageResource(R.drawable.icon_order_normal)
                        }
                    }
                    // Clears the first and third tabs so that only this tab shows a sort state.
                    mTab1Radio?.setChecked(false)
                    mTab1Radio?.setTag("0")
                    mTab1Icon?.setImageResource(R.drawable.icon_order_normal)
                    mTab3Radio?.setChecked(false)
                    mTab3Radio?.setTag("0")
                    mTab3Icon?.setImageResource(R.drawable.icon_order_normal)
                    request(Operation.REFRESH)
                }
                R.id.mTabView3 -> {
                    // Unlike the first two tabs, this one sends sortRule 2 first and then 1, and
                    // its icons run up, then down.
                    val sortState = mTab3Radio?.tag as String
                    when (sortState) {
                        "0" -> {
                            params.put("sortType", "3")
                            params.put("sortRule", "2")
                            mTab3Radio?.setTag("1")
                            mTab3Radio?.setChecked(true)
                            mTab3Icon?.setImageResource(R.drawable.icon_order_selected_up)
                        }
                        "1" -> {
                            params.put("sortType", "3")
                            params.put("sortRule", "1")
                            mTab3Radio?.setTag("2")
                            mTab3Radio?.setChecked(true)
                            mTab3Icon?.setImageResource(R.drawable.icon_order_selected_down)
                        }
                        "2" -> {
                            params.put("sortType", "")
                            params.put("sortRule", "")
                            mTab3Radio?.setTag("0")
                            mTab3Radio?.setChecked(false)
                            mTab3Icon?.setImageResource(R.drawable.icon_order_normal)
                        }
                    }
                    // Clears the first two tabs, then reloads from page 1 with the new sort.
                    mTab1Radio?.setChecked(false)
                    mTab1Radio?.setTag("0")
                    mTab1Icon?.setImageResource(R.drawable.icon_order_normal)
                    mTab2Radio?.setChecked(false)
                    mTab2Radio?.setTag("0")
                    mTab2Icon?.setImageResource(R.drawable.icon_order_normal)
                    request(Operation.REFRESH)
                }
            }
        }
    }
}
