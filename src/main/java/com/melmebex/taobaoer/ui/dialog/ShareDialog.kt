package com.melmebex.taobaoer.ui.dialog

import android.content.Context
import com.calsatro.mall.model.entity.GoodsDetailEntity

/**
 * 商品分享面板（淘宝客样式）：分享商品名与到手价、商品图；model 为 "third_model" 时分享前三张图
 */
class ShareDialog(context: Context?, isGoods: Boolean) : com.calsatro.mall.dialog.ShareDialog(context) {
    private var model: String? = null
    private var finalPrice: Float? = null

    fun setData(detail: GoodsDetailEntity?, finalPrice: Float?) {
        this.detail = detail
        this.finalPrice = finalPrice
        apply()
    }

    fun setModel(model: String) {
        this.model = model
        apply()
    }

    private fun apply() {
        val d = detail ?: return
        val all = d.goods_image?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
        setData(d, ArrayList(all.take(if (model == "third_model") 3 else 1)), arrayListOf("${d.goods_info?.goods_name} 到手价¥$finalPrice"))
    }
}
