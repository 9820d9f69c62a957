/*
 * Gson target for the keyword list response. Every field has a default, so keys missing from the
 * JSON keep empty strings, an empty list, or "0" for is_favorites.
 */
package com.calsatro.mall.model

/**
 * 关键词专场商品列表
 */
class SpecialKeywordsPerformanceListBean {
    var data = DataBean()

    class DataBean {
        var goods_list = listOf<GoodsListBean>()

        class GoodsListBean {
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
}
