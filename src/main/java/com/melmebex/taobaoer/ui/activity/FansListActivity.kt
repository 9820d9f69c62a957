/*
 * Shows a paged two-column list of fans and, when one is tapped, requests an invite and opens a
 * chat if the request succeeds. Pull-to-refresh and onRestart reset to page 1, and load-more
 * advances the page. Each path calls loadData, which also arms a timeout that clears a stuck
 * spinner. onSuc tells replies apart by bean type: a FansBean fills or extends the list and shows
 * the remaining count, and an InviteBlankBean starts ChatActivity. The fields curPage,
 * refreshType, imUsername and userId carry context from each request to its reply.
 */
package com.melmebex.taobaoer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import cn.gardelin.util.StringUtil2
import cn.gardelin.view.dialog.CommonDialog
import com.hyphenate.chatui.ui.ChatActivity
import com.fenvovik.ysx.R
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.AppComponentBuilder
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.FansBean
import com.melmebex.taobaoer.bean.InviteBlankBean
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.adapter.FansListAdapter
import com.melmebex.taobaoer.utils.RefreshListHelp
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.RefreshRecyclerView

class FansListActivity : BaseActivity<PPXPresenter>() {
    private var adapter: FansListAdapter? = null
    private var imUsername: String? = null
    private var userId: String? = null
    private var mRuleDialog: CommonDialog? = null
    /**
     * Posted 10 seconds after each loadData. If the swipe spinner or load-more is still running,
     * it calls onLoadComplete, which rolls curPage back so a retry asks for the same page, and
     * then shows a toast. Otherwise it does nothing.
     */
    private var timeoutRunnable: Runnable = Runnable {
        if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null && findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing) {
            onLoadComplete()
            ViewUtils.toast(this, "网络较慢喔，请稍后再试~")
        } else {
            if (findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.isLoadingMore()!!) {
                onLoadComplete()
                ViewUtils.toast(this, "网络较慢喔，请稍后再试~")
            } else {
                return@Runnable
            }
        }
    }
    /**
     * A 1-based page number. Load-more advances it before the request, and onLoadComplete
     * decrements it.
     */
    var curPage = 1
    private val handler = Handler()

    private val pageSize = 20
    /**
     * One map is reused by every loadData call, which overwrites the same three keys each time.
     */
    private var params: HashMap<String, Any?> = HashMap<String, Any?>()
    override fun getContentLayout(): Int {
        return R.layout.activity_fans_list
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        AppComponentBuilder.builder().appComponent(appComponent).build().inject(this)
    }

    override fun bindView(rootView: View, savedInstanceState: Bundle?) {
        setNavType("back_white","同城代理",null)

        // The rule dialog is built once. Its button cancels it, and mTvInviteRule shows it again.
        var view = View.inflate(this, R.layout.user_pool_dialog_invite_blank, null)
        mRuleDialog = CommonDialog(this, view)
        view?.findViewById<Button>(R.id.mBtnUnderstand)?.setOnClickListener {  mRuleDialog?.cancel() }

        findViewById<TextView>(R.id.mTvInviteRule)?.setOnClickListener {
            mRuleDialog?.show()
        }

        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setNestedScrollingEnabled(false)
        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLoadMoreEnable(true)
        // Two vertical columns. GAP_HANDLING_NONE stops the manager from moving items to fill
        // gaps.
        var layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)

        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLayoutManager(layoutManager)

        adapter = FansListAdapter(OnListItemClickListener())
        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setAdapter(adapter)

        findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.setColorSchemeResources(
            android.R.color.holo_red_light,
            android.R.color.holo_blue_light,
            android.R.color.holo_green_light
        )
        setupRefreshListeners()
        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setToTopButton(findViewById<ImageButton>(R.id.toTop))

        //产生首次加载页面的刷新动画
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).post(Runnable {
            // Posted so the spinner is set after the layout is attached.
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(true)
        })
    }

    private fun setupRefreshListeners() {
        //swipeLayout刷新监听
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            pullToRefresh()
        }
        //mRecyclerView加载更多监听
        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setOnLoadMoreListener {
            // For example, from page 2 a load-more sets curPage to 3 and then requests page 3.
            refreshType = RefreshListHelp.REFRESH_MORE
            curPage = curPage + 1
            loadData()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Returning to this screen reloads from page 1, replacing the list.
        pullToRefresh()
    }


    private fun pullToRefresh() {
        refreshType = RefreshListHelp.PULLTOREFRESH
        curPage = 1
        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.resetLoadState()
        loadData()
    }

    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        if (bean is FansBean) {
            // The spinner stops for any FansBean reply, whether or not it succeeded.
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            if (bean.success!!) {
                val items = if (bean.data != null) bean.data!!.items else null
                val surplusNum = bean.data?.surplusNum
                // A null surplusNum is concatenated as the text "null".
                findViewById<TextView>(R.id.mTvInviteNum).text="剩余次数："+surplusNum
                if (items != null && items!!.size > 0) {
                    // A short page marks the end. For example, 12 items out of 20 call showNoMore,
                    // but those 12 are still shown.
                    if(items!!.size<pageSize) {
                        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.showNoMore()
                    }
                    // Pull-to-refresh replaces the adapter data, and load-more appends to it.
                    if (refreshType == RefreshListHelp.PULLTOREFRESH) {
                        adapter?.setData(items)
                        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.notifyDataChanged()
                    } else {
                        //加载更多
                        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.loadMoreComplete()
                        adapter?.addData(items)
                        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.notifyDataChanged()
                    }
                } else {
                    // On an empty page, load-more is disabled and onLoadComplete decrements
                    // curPage. For example, an empty page 3 leaves curPage at 2.
                    ViewUtils.toast(this, "已经全部加载完毕")
                    findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLoadMoreEnable(false)
                    onLoadComplete()
                }
            } else {
                onLoadComplete()
            }
        }else if(bean is InviteBlankBean){
            if(bean.isResponseSuccess){
                var id=bean.d?.id
                // The chat opens only when both the returned id and the imUsername stored by
                // requestInvite are non-empty. The userId extra comes from the tapped item.
                if(!StringUtil2.isEmpty(id)&&!StringUtil2.isEmpty(imUsername)) {
                    var intent: Intent = Intent(this, ChatActivity::class.java)
                    intent.putExtra("isInvitation", false)
                    intent.putExtra("userId", userId)
                    intent.putExtra("id", id)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        // The list state and page are reset before the base class handles the error.
        onLoadComplete()
        super.onError(e)
    }

    override fun initData() {
        super.initData()
        // This is the first load. The spinner for it is set by the runnable posted in bindView.
        loadData()
    }

    private fun loadData() {
        if (params != null) {
            // Removing the pending timeout first means only one timeout is pending at a time. The
            // delay is 20 × 500 = 10000 ms.
            handler.removeCallbacks(timeoutRunnable)
            params["page"] = curPage
            params["pagesize"] = pageSize
            params["type"]=3
            presenter?.loadFansList(getRequestJson(this, params))
            handler.postDelayed(timeoutRunnable, (20 * 500).toLong())
        }
    }


    /**
     * Stores imUsername so onSuc can check it later. The local params map hides the field, so the
     * fans-list request parameters are untouched.
     */
    private fun requestInvite(imUsername: String?) {
        this.imUsername = imUsername
        var params: HashMap<String, Any?> = HashMap<String, Any?>()
        params["a"]=1
        // userid is added only when imUsername is non-empty.
        if (!StringUtil.isEmpty(imUsername)) {
            params["userid"] = imUsername.toString()
        }
        presenter?.requestInviteBlank(getRequestJson(this, params))
    }

    private fun onLoadComplete() {
        // Runs on every call, including a failed pull-to-refresh. In that case curPage goes from 1
        // to 0, and a following load-more requests page 1.
        curPage--
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.loadMoreComplete()
        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.showNoMore()
        if (refreshType == RefreshListHelp.PULLTOREFRESH) {
            findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.notifyDataChanged()
        } else {
            findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.notifyDataChanged()
        }
    }

    /**
     * Bridges adapter taps to the activity. It stores userId for the chat intent and passes
     * imUsername to requestInvite.
     */
    private inner class OnListItemClickListener : FansListAdapter.OnItemClickListener {
        override fun onItemClick(imUsername: String?,userId:String?) {
            this@FansListActivity.userId=userId
            requestInvite(imUsername)
        }
    }
}
