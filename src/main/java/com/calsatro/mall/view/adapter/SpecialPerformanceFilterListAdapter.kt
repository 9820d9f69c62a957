/*
 * Lists filtered special-event goods in the shared item_special_performance card. convert only
 * maps each DataBean's name, image, prices and favorite flag onto bindSpecialGoods.
 */
package com.calsatro.mall.view.adapter

import com.calsatro.mall.model.entity.SpecialPerformanceFilterListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvovik.ysx.R

/**
 * 筛选后的专场商品
 */
class SpecialPerformanceFilterListAdapter :
    BaseQuickAdapter<SpecialPerformanceFilterListBean.DataBean, BaseViewHolder>(R.layout.item_special_performance) {
    override fun convert(helper: BaseViewHolder, item: SpecialPerformanceFilterListBean.DataBean) =
        bindSpecialGoods(helper, item.goods_name, item.goods_image_url, item.promotion_price, item.goods_marketprice, item.is_favorites)
}
