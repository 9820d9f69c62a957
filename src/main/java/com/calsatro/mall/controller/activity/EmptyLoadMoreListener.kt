/*
 * Load-more listener that ignores every callback, so no next page is ever requested.
 */
package com.calsatro.mall.controller.activity

import com.melmebex.taobaoer.widget.RefreshRecyclerView

/**
 * 不做任何处理的加载更多监听
 */
object EmptyLoadMoreListener :RefreshRecyclerView.OnLoadMoreListener{
    override fun onLoadMore() {
    }
}
