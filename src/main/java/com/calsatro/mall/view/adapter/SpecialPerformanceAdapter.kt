/*
 * Holds the adapter for time-limited special-event goods and bindSpecialGoods, the card binder
 * used by the three special-event adapters in this package. The adapter only maps
 * XianshiGoodsInfoBean fields onto the binder's parameters. The binder reads the stored login flag
 * on every bind, so the price text follows the login state each time a row is redrawn.
 */
package com.calsatro.mall.view.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.calsatro.mall.model.entity.SpecialTimePerformanceListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvovik.ysx.R
import com.melmebex.taobaoer.utils.SharePrenerceUtil

/**
 * 限时专场商品
 */
class SpecialPerformanceAdapter :
    BaseQuickAdapter<SpecialTimePerformanceListBean.DataBean.XianshiGoodsInfoBean, BaseViewHolder>(R.layout.item_special_performance) {
    override fun convert(helper: BaseViewHolder, item: SpecialTimePerformanceListBean.DataBean.XianshiGoodsInfoBean) =
        bindSpecialGoods(helper, item.goods_name, item.goods_image_url, item.promotion_price, item.goods_marketprice, item.is_favorites)
}

/**
 * 专场商品卡片：图片、名称、价格（未登录显示“登录看价格”）、收藏状态，收藏与转发可点
 */
internal fun bindSpecialGoods(helper: BaseViewHolder, name: String?, image: String?, price: String?, marketPrice: String?, favorites: String?) {
    val context = helper.itemView.context
    // When logged out, the price line shows a login prompt and the market price is hidden, because
    // setGone(id, login) keeps it visible only while login is true.
    val login = SharePrenerceUtil.getBolData(context, "isLogin")
    // The favorite flag is compared as the string "1", so a null or any other value shows the
    // not-collected icon.
    helper.setText(R.id.tvGoodsName, name)
        .setText(R.id.tvPrice, if (login) "¥$price" else "登录看价格")
        .setText(R.id.tvMarketPrice, "¥$marketPrice")
        .setGone(R.id.tvMarketPrice, login)
        .setImageResource(R.id.ivCollect, if (favorites == "1") R.mipmap.icon_collect_true else R.mipmap.icon_collect_false)
        .addOnClickListener(R.id.ivCollect, R.id.tvTransmit)
    val market = helper.getView<TextView>(R.id.tvMarketPrice)
    // ORing in the strike-through flag draws the market price crossed out and keeps the paint
    // flags the recycled view already has.
    market.paintFlags = market.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    Glide.with(context).load(image).into(helper.getView<ImageView>(R.id.ivGoodsImage))
}
