package com.melmebex.taobaoer.bean.maindata

import com.melmebex.taobaoer.bean.ShopDetailsBean

class GoodsItemBean : BaseMainBean() {
    var d: ShopDetailsBean? = null

    // Two goods items are equal when their shop details share the same numIid
    override fun equals(other: Any?): Boolean {
        // A null d makes this false even against the same instance, so such items never match
        // anything.
        return if (other !is GoodsItemBean || d == null) false else d?.numIid == other.d?.numIid
    }
}
