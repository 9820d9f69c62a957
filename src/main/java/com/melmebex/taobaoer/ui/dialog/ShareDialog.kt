/*
 * Fills the base share panel either from goods detail or from a link. setData and setModel both
 * store their input and call apply, so they may be called in either order; apply does nothing
 * until a detail is set. goods_image is a comma-separated list; empty pieces are dropped before
 * the first one or three are taken.
 */
package com.melmebex.taobaoer.ui.dialog

import android.content.Context
import com.calsatro.mall.model.entity.GoodsDetailEntity
import com.melmebex.taobaoer.bean.ShareData

/**
 * 商品分享面板（淘宝客样式）：分享商品名与到手价、商品图；model 为 "third_model" 时分享前三张图；
 * 或分享一条链接（ShareData：标题、图片与链接）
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

    fun setShareData(data: ShareData) {
        images.clear()
        data.img_path?.let { images.add(it) }
        // Title and link go on separate lines; a missing one is left out without leaving a blank
        // line.
        text = listOfNotNull(data.title, data.link).joinToString("\n")
    }
}
