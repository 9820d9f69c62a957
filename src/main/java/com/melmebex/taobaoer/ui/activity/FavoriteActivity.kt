/*
 * Shows the user's favorited goods in a two-column staggered list. When the "isLogin" preference
 * is true, it loads them page by page from the server through the presenter; otherwise it loads
 * them all at once from the LitePal table of ShopDetailsBean. Server replies arrive in onSuc and
 * onError: a HomeBean is a list page, and any other successful reply is taken as a finished
 * deletion. curPage, pageSize and refreshType are shared by refreshList, the load-more listener,
 * loadFavoritesFromServer and onLoadFailed, so paging state moves with each request and each
 * failure. A right nav button toggles a manage mode whose panel offers select-all and delete.
 */
package com.melmebex.taobaoer.ui.activity

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.fenvovik.ysx.R
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.HomeBean
import com.melmebex.taobaoer.bean.ShopDetailsBean
import com.melmebex.taobaoer.bean.maindata.GoodsItemBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.AppComponentBuilder
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.adapter.FavoriteAdapter
import com.melmebex.taobaoer.utils.RefreshListHelp
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getNumIidList
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import kotlinx.android.synthetic.main.activity_favorite.*
import org.litepal.crud.DataSupport

class FavoriteActivity : BaseActivity<PPXPresenter>(), View.OnClickListener {


    private var favoriteAdapter: FavoriteAdapter? = null

    private var noFavoriteView: TextView? = null

    private var rightButton: TextView? = null

    /**
     * Select-all toggle state, flipped after each tap on tvSelectAllGoods; exitManageMode does not
     * reset it.
     */
    private var allSelected: Boolean = false

    override fun getContentLayout(): Int {
        return R.layout.activity_favorite
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        AppComponentBuilder.builder().appComponent(appComponent).build().inject(this)
    }

    override fun bindView(rootView: View, savedInstanceState: Bundle?) {
        setupView()
    }

    override fun onSuc(baseBean: BaseBean?) {
        super.onSuc(baseBean)
        swipeLayout.isRefreshing = false
        // baseBean must be non-null here, since the !! throws a NullPointerException otherwise.
        if (baseBean?.isResponseSuccess()!!) {
            if (baseBean is HomeBean) {
                val list = baseBean.d?.l
                if (list != null && list.size > 0) {
                    noFavoriteView?.visibility = View.GONE

                    // A page shorter than pageSize is treated as the last one: with pageSize 10, a
                    // page of 7 items shows the no-more footer.
                    if (list.size < pageSize)
                        goodsListView?.showNoMore()
                    // Pull-to-refresh replaces the adapter's data, while load-more appends to it.
                    if (refreshType == RefreshListHelp.PULLTOREFRESH) {
                        favoriteAdapter?.setData(list)
                        goodsListView?.refreshComplete()
                    } else {
                        goodsListView?.loadMoreComplete()
                        favoriteAdapter?.addData(list)
                        goodsListView?.notifyDataChanged()

                    }
                } else {
                    // An empty page shows the empty view on page 1. On later pages it toasts and
                    // disables load-more. onLoadFailed then steps curPage back, so an empty page 3
                    // leaves curPage at 2.
                    if (curPage == 1) {
                        noFavoriteView?.visibility = View.VISIBLE
                    } else {
                        ViewUtils.toast(this@FavoriteActivity, "已经全部加载完毕")
                        goodsListView?.setLoadMoreEnable(false)
                    }
                    onLoadFailed()
                }
            } else {
                // the server confirmed the deletion of the selected favorites
                for (i in favoriteAdapter!!.getSelectedItems()!!.indices) {
                    // Each selected item is removed from the adapter by its numIid, and
                    // refreshList then reloads page 1 from the server.
                    favoriteAdapter!!.getSelectedItems()!![i].let {
                        favoriteAdapter?.removeByNumIid(it.numIid)
                    }
                }

                exitManageMode()
                ViewUtils.toast(this, "已取消收藏！")
                refreshList()
            }
        } else {
            // Only a reply marked failed resets the list state; a reply that is neither success
            // nor failure changes nothing.
            if (baseBean?.isResponseFailed()!!) {

                onLoadFailed()
            }
        }
    }


    /**
     * Paging and refresh state are rolled back before the base class handles the error.
     */
    override fun onError(e: Throwable) {
        onLoadFailed()
        super.onError(e)
    }

    /**
     * The data source is chosen by the "isLogin" preference: the server when logged in, the local
     * database otherwise.
     */
    override fun initData() {
        super.initData()
        if (SharePrenerceUtil.getBolData(this, "isLogin")) {
            loadFavoritesFromServer()
        } else {
            // not logged in: favorites are kept in the local database
            var list: MutableList<ShopDetailsBean>? = DataSupport.where("id > ?", "-2").order("id DESC").find<ShopDetailsBean>(ShopDetailsBean::class.java)
            // Clears the refresh indicator through the swipe layout's message queue, the same way
            // setupView sets it.
            swipeLayout.post { swipeLayout.isRefreshing = false }
            if (list != null && list.size != 0) {
                // The local list is shown whole; load-more is only enabled for logged-in users in
                // setupView.
                if (list.size < pageSize)
                    goodsListView?.showNoMore()
                var data = ArrayList<Any>()
                for (i in list.indices) {
                    // Each row is wrapped as GoodsItemBean.d, so the adapter receives the same
                    // item type in both modes.
                    var model = GoodsItemBean()
                    model.d = list[i]
                    data.add(model)
                }
                favoriteAdapter?.setData(data)
                goodsListView?.refreshComplete()
            } else
                noFavoriteView?.visibility = View.VISIBLE
        }
    }


    private fun setupView() {
        setNavType("back","我的收藏夹",null)

        noFavoriteView = findViewById(R.id.no_favorite) as TextView

        goodsListView?.setNestedScrollingEnabled(false)
        if (SharePrenerceUtil.getBolData(this, "isLogin"))
            goodsListView?.setLoadMoreEnable(true)
        // Two vertical columns; GAP_HANDLING_NONE keeps the layout manager from moving items
        // between spans to fill gaps.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        goodsListView?.setLayoutManager(layoutManager)

        favoriteAdapter = FavoriteAdapter()
        goodsListView?.setAdapter(favoriteAdapter)

        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light)
        setListeners()
        goodsListView?.setToTopButton(toTop)
        // Shows the refresh spinner while the first load is pending.
        swipeLayout.post { swipeLayout.isRefreshing = true }
        rightButton = addRightBnt("管理", object : NavBarActivity.OnRightBntListener{
            override fun onClick(v: View) {

                var isManageMode: Boolean
                // The mode is read from the button's current label: the first label enters manage
                // mode and switches to the second, and the second label does the reverse.
                if ("管理" == (v as TextView).text.toString()) {
                    rightButton?.setText("完成")
                    isManageMode = true
                    showManagePanel()

                } else {
                    rightButton?.setText("管理")
                    isManageMode = false
                    hideManagePanel()
                }
                // The adapter is told the new mode and the list is redrawn so items show or hide
                // their selection state.
                if (favoriteAdapter != null) {
                    favoriteAdapter?.setManageMode(isManageMode)
                    goodsListView.notifyDataChanged()
                }
            }

        })
        tvSelectAllGoods.setOnClickListener(this)
        tvDelectGoods.setOnClickListener(this)
    }

    private fun loadFavoritesFromServer() {
        if (SharePrenerceUtil.getBolData(this@FavoriteActivity, "isLogin")) {
            val map = HashMap<String, Any>()
            // "a" is always 1. page and pagesize come from the shared paging fields, and
            // getRequestJson builds the request body from the map.
            map["a"] = 1
            map["page"] = curPage
            map["pagesize"] = pageSize
            presenter?.getFavoriteList(getRequestJson(this@FavoriteActivity, map))

        } else {
            onLoadFailed()
        }
    }

    /**
     * The page number starts at 1. It is raised before a load-more request and lowered by
     * onLoadFailed.
     */
    var  curPage = 1
    private var  pageSize = 10


    /**
     * Restores the first label and hides the panel after a deletion, without changing allSelected.
     */
    private fun exitManageMode() {
        rightButton?.setText("管理")
        hideManagePanel()
        if (favoriteAdapter != null) {

            favoriteAdapter?.setManageMode(false)
            goodsListView.notifyDataChanged()
        }
    }

    private fun setListeners() {
        swipeLayout.setOnRefreshListener { refreshList() }
        goodsListView?.setOnLoadMoreListener(object : RefreshRecyclerView.OnLoadMoreListener {

            override fun onLoadMore() {
                // curPage is raised before the request so it asks for the next page: after page 1,
                // load-more requests page 2.
                refreshType = RefreshListHelp.REFRESH_MORE
                curPage++
                loadFavoritesFromServer()
            }
        })
    }

    private fun refreshList( ) {
        refreshType = RefreshListHelp.PULLTOREFRESH
        curPage = 1
        // Resets load-more state, so paging can resume after a no-more footer or a disabled
        // load-more.
        goodsListView?.resetLoadState()
        loadFavoritesFromServer()
    }

    /**
     * Also runs after an empty successful page. It always shows the no-more footer and ends
     * whichever loading state refreshType names.
     */
    private fun onLoadFailed() {

        // step back from the page that could not be loaded
        curPage--
        swipeLayout.isRefreshing = false
        goodsListView?.loadMoreComplete()
        goodsListView?.showNoMore()
        if (refreshType == RefreshListHelp.PULLTOREFRESH)
            goodsListView?.refreshComplete()
        else {
            goodsListView?.notifyDataChanged()

        }
    }

    fun showManagePanel() {
        // The panel is made visible first, then alpha and scale are animated to 1 over 400 ms.
        rlGoodsManager.visibility = View.VISIBLE
        val pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1.0f)
        val pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f)
        val pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f)
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(rlGoodsManager, pvhAlpha, pvhX, pvhY)
        objectAnimator.setDuration(400).start()
    }

    fun hideManagePanel() {
        // Visibility is set to GONE before the animation, which leaves alpha and scale at 0 until
        // showManagePanel raises them again.
        rlGoodsManager.visibility = View.GONE
        val pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f)
        val pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.0f)
        val pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.0f)
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(rlGoodsManager, pvhAlpha, pvhX, pvhY)
        objectAnimator.setDuration(400).start()
    }

    /**
     * Only shows the empty view when the adapter holds no items; it never hides it.
     */
    private fun updateEmptyState() {
        if (favoriteAdapter != null) {
            val itemList = favoriteAdapter!!.getItems()
            if (itemList != null) {
                if (itemList.isEmpty()) {
                    noFavoriteView?.visibility = View.VISIBLE
                }
                goodsListView.notifyDataChanged()
            }
        }
    }


    override fun onClick(v: View) {
        when {
            v.id == R.id.tvSelectAllGoods -> {
                // The view and the adapter receive the negated value before allSelected flips:
                // from false, everything is selected and allSelected becomes true.
                tvSelectAllGoods.setSelected(!allSelected)
                favoriteAdapter?.selectAll(!allSelected)
                goodsListView.notifyDataChanged()
                allSelected = !allSelected
            }
            v.id == R.id.tvDelectGoods -> {
                val selectedItemList = favoriteAdapter?.getSelectedItems()
                // An empty or missing selection only shows a toast, and no dialog opens.
                if (selectedItemList == null || selectedItemList.isEmpty()) {
                    ViewUtils.toast(this, "请选择要删除的商品!")
                } else
                    ViewUtils.showAlertDailog(this@FavoriteActivity, "亲，你确定要取消选中的收藏么", MaterialDialog.SingleButtonCallback { dialog, which ->
                        if (SharePrenerceUtil.getBolData(this@FavoriteActivity, "isLogin")){
                            val map = HashMap<String, Any>()
                            map["a"] = 1
                            map["numIids"] = getNumIidList(selectedItemList,false)
                            presenter?.deleteFavorites(getRequestJson(this@FavoriteActivity, map))
                        }else{
                            for (i in 0 until selectedItemList!!.size) {
                                val shopDetailsBean = selectedItemList[i]
                                DataSupport.deleteAll(ShopDetailsBean::class.java, "numIid = ?", shopDetailsBean.numIid)
                                favoriteAdapter?.removeByNumIid(shopDetailsBean.numIid)
                                ViewUtils.toast(this, "已取消收藏！")
                            }
                        }

                    })
            }
        }
    }

}
