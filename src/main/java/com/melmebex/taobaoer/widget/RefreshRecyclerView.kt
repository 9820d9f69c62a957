/*
 * Wraps whatever adapter the app sets in FooterAdapter, which appends one row holding the shared
 * footer TextView, while getAdapter still returns the app's own adapter. Four flags decide the
 * behaviour: the scroll listener fires onLoadMore only while loading and noMore are false, and
 * updateFooter turns emptyShown, noMore and footerShown into the footer's text and visibility.
 * After each load the caller must clear loading through loadMoreComplete, stopLoading,
 * refreshComplete or resetLoadState, or no further load is requested. resetLoadState also clears
 * noMore for a fresh list.
 */
package com.melmebex.taobaoer.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * 可加载更多的 RecyclerView：向下滚到列表末尾时通知 OnLoadMoreListener（开启加载、未在加载、
 * 未到最后一页时）。列表末尾有一行提示（加载中 / 没有更多了 / 暂无数据），可配回到顶部按钮。
 */
class RefreshRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    fun interface OnLoadMoreListener {
        fun onLoadMore()
    }

    private var loadMoreListener: OnLoadMoreListener? = null
    private var loadMoreEnable = false
    private var loading = false
    private var noMore = false
    private var footerShown = false
    private var emptyShown = false
    private var toTop: View? = null
    private var inner: Adapter<*>? = null
    /**
     * One view serves as the footer row. Full span makes it stretch across every column when a
     * staggered grid manager lays it out.
     */
    private val footer = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(0, 30, 0, 30)
        layoutParams = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { isFullSpan = true }
        visibility = GONE
    }

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                toTop?.visibility = if (scrollY > height) VISIBLE else GONE
                // Only downward scrolls count, and an empty app adapter never triggers a load.
                // Setting loading before the callback keeps later scroll events during the same
                // fetch from calling it again.
                if (dy > 0 && loadMoreEnable && !loading && !noMore && (inner?.itemCount ?: 0) > 0
                        && footer.top <= scrollY + height) {
                    loading = true
                    loadMoreListener?.onLoadMore()
                }
            }
        })
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // The app's adapter is kept so that getAdapter and updateFooter see its item count without
        // the footer row.
        inner = adapter
        @Suppress("UNCHECKED_CAST")
        super.setAdapter(if (adapter == null) null else FooterAdapter(adapter as Adapter<ViewHolder>))
    }

    override fun getAdapter(): Adapter<*>? = inner

    fun setLoadMoreEnable(enable: Boolean) {
        loadMoreEnable = enable
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
    }

    fun isLoadingMore(): Boolean = loading

    fun setToTopButton(button: View?) {
        toTop = button
        button?.visibility = GONE
        button?.setOnClickListener { scrollToPosition(0) }
    }

    fun setFooterVisibility(visibility: Int) {
        footerShown = visibility == VISIBLE
        updateFooter()
    }

    fun setEmptyVisible(visibility: Int) {
        emptyShown = visibility == VISIBLE
        updateFooter()
    }

    fun showNoMore() {
        noMore = true
        updateFooter()
    }

    fun resetLoadState() {
        loading = false
        noMore = false
        updateFooter()
    }

    fun loadMoreComplete() {
        loading = false
    }

    fun stopLoading() {
        loading = false
    }

    fun refreshComplete() {
        loading = false
    }

    fun notifyDataChanged() {
        inner?.notifyDataSetChanged()
    }

    private fun updateFooter() {
        // The empty hint wins over the no-more hint, which wins over the loading text. For
        // example, noMore with items present shows the no-more text even when footerShown is
        // false.
        val empty = emptyShown && (inner?.itemCount ?: 0) == 0
        footer.text = if (empty) "暂无数据" else if (noMore) "没有更多了" else "正在加载…"
        footer.visibility = if (footerShown || noMore || empty) VISIBLE else GONE
    }

    /** The app's adapter plus the hint row at the end. */
    private inner class FooterAdapter(private val adapter: Adapter<ViewHolder>) : Adapter<ViewHolder>() {
        init {
            adapter.registerAdapterDataObserver(object : AdapterDataObserver() {
                override fun onChanged() = notifyDataSetChanged()
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                    for (i in positionStart until positionStart + itemCount) notifyItemChanged(i)
                }
            })
        }

        /**
         * One extra position for the footer. Because it comes last, app positions and forwarded
         * change ranges need no shifting.
         */
        override fun getItemCount() = adapter.itemCount + 1

        /**
         * Int.MIN_VALUE marks the footer type, so the app adapter must not use that view type.
         */
        override fun getItemViewType(position: Int) =
                if (position < adapter.itemCount) adapter.getItemViewType(position) else FOOTER

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                if (viewType == FOOTER) object : ViewHolder(footer) {} else adapter.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (position < adapter.itemCount) adapter.onBindViewHolder(holder, position) else updateFooter()
        }
    }

    private companion object {
        const val FOOTER = Int.MIN_VALUE
    }
}
