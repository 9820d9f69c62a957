/*
 * Holds result items whose values are all strings. Each starts empty except is_favorites, which
 * starts as "0", unlike the int of the same name in GoodsEntity.
 */
package com.calsatro.mall.model.entity

/**
 * 专场筛选后的商品列表
 */
class SpecialPerformanceFilterListBean {
    var data = listOf<DataBean>()

    class DataBean {
        var default_goods_id = ""
        var goods_commonid = ""
        var goods_name = ""
        var promotion_price = ""
        var goods_marketprice = ""
        var store_id = ""
        var goods_image_url = ""
        var promotion_type = ""
        var is_favorites = "0"
    }
}
