/*
 * One page of goods: d.l is a MutableList of items, and it is null when the reply leaves it out.
 */
package com.melmebex.taobaoer.bean

import com.melmebex.taobaoer.bean.maindata.GoodsItemBean

/**
 * 商品列表的一页
 */
class HomeBean : BaseBean() {
    var d: D? = null

    class D {
        var l: MutableList<GoodsItemBean>? = null
    }
}
