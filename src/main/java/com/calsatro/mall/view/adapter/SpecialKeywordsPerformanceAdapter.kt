/*
 * Lists the goods of a keyword special event in the shared item_special_performance layout.
 * convert passes each GoodsListBean's name, image URL, promotion and market prices and favorite
 * flag to bindSpecialGoods, so these cards look and respond like the other special-event lists.
 */
package com.calsatro.mall.view.adapter

import com.calsatro.mall.model.SpecialKeywordsPerformanceListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvovik.ysx.R

/**
 * 关键词专场商品
 */
class SpecialKeywordsPerformanceAdapter :
    BaseQuickAdapter<SpecialKeywordsPerformanceListBean.DataBean.GoodsListBean, BaseViewHolder>(R.layout.item_special_performance) {
    override fun convert(helper: BaseViewHolder, item: SpecialKeywordsPerformanceListBean.DataBean.GoodsListBean) =
        bindSpecialGoods(helper, item.goods_name, item.goods_image_url, item.promotion_price, item.goods_marketprice, item.is_favorites)
}
