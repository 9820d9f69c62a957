/*
 * Goods model that is both a LitePal row and Serializable. Prices and coupon amounts stay as text,
 * so any arithmetic on them needs parsing first.
 */
package com.melmebex.taobaoer.bean

import org.litepal.crud.DataSupport
import java.io.Serializable

/**
 * 商品（未登录时的收藏存在本地数据库）。价格、券额为文本，couponPrice 为券后价
 */
class ShopDetailsBean : DataSupport(), Serializable {
    var numIid: String? = null
    var title: String? = null
    var shortTitle: String? = null
    var pictUrl: String? = null
    var price: String? = null
    var coupon: String? = null
    var couponPrice: String? = null
    var numIidList: MutableList<String>? = null
    var recommendReason: String? = null
}
