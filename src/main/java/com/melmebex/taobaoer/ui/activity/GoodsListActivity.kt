/*
 * Shows a paged, sortable two-column goods list built from request parameters passed in the
 * launching intent. bindView reads the title, request map and optional brand header from the
 * intent, then wires up the sort tabs, the list view and the pull-to-refresh layout; initData
 * sends the first request. loadData writes page, page size and sort code into the shared
 * mRequestParams map, calls the presenter and arms a 10-second timeout on handler. onSuc, onError
 * and the timeout share refreshType and curPage, which decide whether a page replaces the list or
 * is appended, and onLoadFailed steps curPage back after a failed load-more.
 */
package com.melmebex.taobaoer.ui.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenvovik.ysx.R
import com.squareup.picasso.Picasso
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.AppComponentBuilder
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.HomeBean
import com.melmebex.taobaoer.bean.maindata.BrandMenuBean
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.adapter.FavoriteAdapter
import com.melmebex.taobaoer.utils.RefreshListHelp
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import kotlinx.android.synthetic.main.fragment_goodspage.*

class GoodsListActivity : BaseActivity<PPXPresenter>() {
    private var mAdapter: FavoriteAdapter? = null

    // Starts false, matching the grid mode set on the adapter, and each tap of ibSwitchImageStyle
    // flips it along with setShowGrid.
    private var isSwitched = false//列表类型是否切换
    private var mTitle: String? = null

    // Shared by both sortable tabs, so switching tabs continues the alternation: the first
    // sortable tap gives a descending sort and the next sortable tap, on either tab, gives an
    // ascending one.
    private var isUp = false//下次点击是否按升序排列

    override fun getContentLayout(): Int {
        return R.layout.fragment_goodspage
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        AppComponentBuilder.builder().appComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        val intent = this.intent

        mTitle = intent.getStringExtra("title")
        if (!mtopsdk.common.util.StringUtils.isBlank(mTitle)) {
            setNavType("back", mTitle, null)
        }
        // When the extra is missing this replaces the default empty map with null, and loadData
        // then sends no request at all.
        mRequestParams = intent.getSerializableExtra("requestParams") as HashMap<String, Any>?
        if (mRequestParams != null) {
            if (mRequestParams!!.containsKey("filter")) {
                if (!mtopsdk.common.util.StringUtils.isBlank(mRequestParams!!["filter"].toString())) {
                    // Only a filter that parses to 0 hides the filter bar; a value that is not an
                    // integer throws NumberFormatException here.
                    if (mRequestParams!!["filter"].toString().toInt() == 0) {
                        llFilterLayout.visibility = View.GONE
                    }
                }
            }

        }

        //页面属性和title设置
        val isBrand = intent.getBooleanExtra("isBrand", false)
        view.findViewById<RelativeLayout>(R.id.rlBrandLayout).visibility = if (isBrand) View.VISIBLE else View.GONE
        if (isBrand) {
            val brandBean = intent.getSerializableExtra("brandBean") as BrandMenuBean.D?
            if (brandBean != null) {
                if (!TextUtils.isEmpty(brandBean.picUrl))
                    Picasso.with(this).load(brandBean.picUrl).fit().into(view.findViewById<ImageView>(R.id.img))

                view.findViewById<TextView>(R.id.tvBrandName).text = brandBean.title
                view.findViewById<TextView>(R.id.tvBrandSubtitle).text = brandBean.shortTitle
            }
        }

        //            排序tab设置
        curPage = 1
        // Matches the initial mCurrSort of SORT_COMPLEX; clickEvent reads this flag to ignore
        // repeat taps on the complex tab.
        rlComplexLayout.isSelected = true
        rlComplexLayout.setOnClickListener(clickEvent)
        rlAfterCouponLayout.setOnClickListener(clickEvent)
        rlSalesVolumeLayout.setOnClickListener(clickEvent)

        goodsListView?.isNestedScrollingEnabled = false
        goodsListView?.setLoadMoreEnable(true)
        // Two vertical columns; GAP_HANDLING_NONE keeps items from being moved between spans to
        // fill gaps.
        goodsListView?.layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply { gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE }

        //瀑布流
        mAdapter = FavoriteAdapter()
        goodsListView?.adapter = mAdapter
        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light, android.R.color.holo_green_light)
        initListeners()

        //回到顶部控件
        goodsListView?.setToTopButton(toTop)
        ibSwitchImageStyle?.setOnClickListener {
            if (!isSwitched) {
                ibSwitchImageStyle.isSelected = true
                mAdapter?.setShowGrid(false)
                isSwitched = true
            } else {
                ibSwitchImageStyle.isSelected = false
                mAdapter?.setShowGrid(true)
                isSwitched = false
            }
            goodsListView?.notifyDataChanged()
        }

        // Posted so the spinner is set after layout; this only shows the indicator, and the first
        // request comes from initData.
        swipeLayout.post(Runnable { swipeLayout.isRefreshing = true })
    }

    fun getCurrTitle(): String? {
        return mTitle
    }

    private fun initListeners() {
        swipeLayout.setOnRefreshListener { reloadFirstPage() }
        goodsListView?.setOnLoadMoreListener(
                object : RefreshRecyclerView.OnLoadMoreListener {
                    override fun onLoadMore() {
                        // curPage is advanced before the request, and onLoadFailed steps it back
                        // if this page fails or comes back empty.
                        refreshType = RefreshListHelp.REFRESH_MORE
                        curPage++
                        loadData()
                    }
                }
        )
    }

    // Re-enables load-more and resets its state, since an empty page in onSuc turns load-more off
    // until the next reload.
    private fun reloadFirstPage() {
        refreshType = RefreshListHelp.PULLTOREFRESH
        curPage = 1
        goodsListView?.setLoadMoreEnable(true)
        goodsListView?.resetLoadState()
        loadData()
    }


    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)

        swipeLayout.isRefreshing = false
        // Only a successful HomeBean is shown; any other successful bean is ignored without
        // clearing the load-more footer.
        if (bean!!.isResponseSuccess && bean is HomeBean) {
            val list = bean.d?.l
            if (list != null && list.size > 0) {
                // A short page is the last one; for example, 12 items with a page size of 20 show
                // the no-more footer but are still added.
                if (list.size < mPageSize) {
                    goodsListView?.showNoMore()
                }
                // A pull-to-refresh replaces the adapter data, while a load-more ends the footer's
                // loading state and appends.
                if (refreshType == RefreshListHelp.PULLTOREFRESH) {
                    mAdapter?.setData(list)
                    goodsListView?.notifyDataChanged()
                } else {
                    goodsListView?.loadMoreComplete()
                    mAdapter?.addData(list)
                    goodsListView?.notifyDataChanged()
                }
            } else {
                // An empty page turns load-more off until the next reload, shows the end of the
                // list and goes through onLoadFailed, which also steps a load-more's page back.
                ViewUtils.toast(this, "已经全部加载完毕")
                goodsListView?.setLoadMoreEnable(false)
                goodsListView?.showNoMore()
                onLoadFailed()
            }
        } else if (bean!!.isResponseFailed) {
            onLoadFailed()
        }
    }

    override fun onError(e: Throwable) {
        onLoadFailed()
        super.onError(e)
    }

    // Mutated in place by loadData, so page, pagesize and sort overwrite the previous request's
    // values while the intent's other keys stay.
    private var mRequestParams: HashMap<String, Any>? = HashMap()

    // One-based; reset to 1 by reloadFirstPage and moved by onLoadMore and onLoadFailed.
    var curPage = 1
    private var mPageSize = 20

    override fun initData() {
        super.initData()
        loadData()
    }

    // Sent as the "sort" request value; direction codes come in pairs for the after-coupon and
    // sales-volume tabs.
    private val SORT_COMPLEX = 0
    private val SORT_AFTER_COUPON_ASC = 1
    private val SORT_AFTER_COUPON_DESC = 2
    private val SORT_SALES_VOLUME_ASC = 3
    private val SORT_SALES_VOLUME_DESC = 4

    private var mCurrSort = SORT_COMPLEX
    private fun loadData() {
        if (mRequestParams != null) {
            // Cancels the previous timer, so only the latest request can time out. After a success
            // the timer still fires, but it only acts while a refresh or load-more is still shown.
            handler.removeCallbacks(runnable)
            mRequestParams!!["page"] = curPage
            mRequestParams!!["pagesize"] = mPageSize
            mRequestParams!!["sort"] = mCurrSort
            presenter?.loadGoodsList(getRequestJson(this, mRequestParams!!))
            handler.postDelayed(runnable, 10 * 1000)
        }
    }

    // 请求超时处理
    private var runnable = Runnable {
        if (swipeLayout != null) {
            if (swipeLayout.isRefreshing) {
                onLoadFailed()
                ViewUtils.toast(this@GoodsListActivity, "网络较慢喔，请稍后再试~")
                return@Runnable
            }
        }
        if (goodsListView?.isLoadingMore()!!) {
            onLoadFailed()
            ViewUtils.toast(this@GoodsListActivity, "网络较慢喔，请稍后再试~")
        }
    }

    // For a sortable tab it flips isUp and picks the arrow and sort code; the complex tab leaves
    // arrowDrawable null, and the when block then clears both arrows and sets the tab selection.
    private fun updateSortState(viewId: Int) {
        var arrowDrawable: Drawable? = null
        if (viewId == R.id.rlComplexLayout) {
            mCurrSort = SORT_COMPLEX
        } else {
            if (isUp) {
                isUp = false
                arrowDrawable = resources.getDrawable(R.mipmap.btn_up_desc)
                mCurrSort = if (viewId == R.id.rlAfterCouponLayout) SORT_AFTER_COUPON_ASC else SORT_SALES_VOLUME_ASC
            } else {
                isUp = true
                arrowDrawable = resources.getDrawable(R.mipmap.btn_down_desc)
                mCurrSort = if (viewId == R.id.rlAfterCouponLayout) SORT_AFTER_COUPON_DESC else SORT_SALES_VOLUME_DESC
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set to
            // its intrinsic size or the arrow would not appear.
            arrowDrawable!!.setBounds(0, 0, arrowDrawable.minimumWidth, arrowDrawable.minimumHeight)
        }
        // Neutral arrow shown on whichever sortable tab is not active.
        val nothingArrowDrawable: Drawable = resources.getDrawable(R.mipmap.btn_unselect_desc)
        nothingArrowDrawable.setBounds(0, 0, nothingArrowDrawable.minimumWidth, nothingArrowDrawable.minimumHeight)
        when (viewId) {
            R.id.rlAfterCouponLayout -> {
                rlComplexLayout.isSelected = false
                rlAfterCouponLayout.isSelected = true
                rlSalesVolumeLayout.isSelected = false
                tvAfterCoupon.setCompoundDrawables(null, null, arrowDrawable, null)
                tvSalesVolume.setCompoundDrawables(null, null, nothingArrowDrawable, null)
            }
            R.id.rlComplexLayout -> {
                rlComplexLayout.isSelected = true
                rlAfterCouponLayout.isSelected = false
                rlSalesVolumeLayout.isSelected = false
                tvAfterCoupon.setCompoundDrawables(null, null, nothingArrowDrawable, null)
                tvSalesVolume.setCompoundDrawables(null, null, nothingArrowDrawable, null)
            }
            else -> {
                rlComplexLayout.isSelected = false
                rlAfterCouponLayout.isSelected = false
                rlSalesVolumeLayout.isSelected = true
                tvAfterCoupon.setCompoundDrawables(null, null, nothingArrowDrawable, null)
                tvSalesVolume.setCompoundDrawables(null, null, arrowDrawable, null)
            }
        }
        tvAfterCoupon?.compoundDrawablePadding = ViewUtils.dip2px(this, 3)
        tvSalesVolume?.compoundDrawablePadding = ViewUtils.dip2px(this, 3)
    }

    private fun onLoadFailed() {
        // Steps back the page that onLoadMore advanced, so the next load-more asks for the same
        // page again. A failed reload stays on page 1.
        if (refreshType == RefreshListHelp.REFRESH_MORE) curPage--
        swipeLayout.isRefreshing = false
        // Ends the footer's loading state for both reload and load-more so a later load-more can
        // start.
        goodsListView?.loadMoreComplete()
        if (refreshType == RefreshListHelp.PULLTOREFRESH) {
            goodsListView?.notifyDataChanged()
        } else {
            goodsListView?.notifyDataChanged()
        }

    }

    // A tap on the already selected complex tab does nothing, while sortable tabs always reload
    // because each tap reverses the direction.
    private var clickEvent = View.OnClickListener {
        if (it.id === R.id.rlComplexLayout) {
            if (!rlComplexLayout.isSelected) {
                updateSortState(it.id)
                swipeLayout.post(Runnable { swipeLayout.isRefreshing = true })
                reloadFirstPage()
            }
        } else {
            updateSortState(it.id)
            swipeLayout.post(Runnable { swipeLayout.isRefreshing = true })
            reloadFirstPage()
        }
    }

    // Created while the activity is constructed, so it posts to that thread's looper, which is the
    // main thread for an Activity; the timeout runnable touches views.
    private var handler = Handler()

}
