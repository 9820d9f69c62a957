/*
 * Builds the share text for a special sale: the sale name, a newline and a link, with no images.
 */
package com.melmebex.taobaoer.ui.dialog

import android.content.Context
import android.util.Base64
import com.calsatro.mall.dialog.ShareDialog
import com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean
import com.calsatro.mall.util.AppConfig

/**
 * 专场分享面板：分享专场名与专场链接（SHARE_URL 后接参数的 Base64，与商品分享的二维码同一格式）
 */
class ShareDialog2(context: Context, private val xianShiId: String) : ShareDialog(context) {

    fun setData(bean: SpecialPlateResultBean) {
        val content = "xianshi_id=$xianShiId&if_xianshi=${bean.if_xianshi}&keywords=${bean.keywords ?: ""}" +
                "&special_tag=${bean.special_tag ?: ""}&title=${bean.xianshi_name}"
        // The link is SHARE_URL, "?" and the Base64 of the query string; NO_WRAP keeps the Base64
        // on one line so the link is not split, and null keywords or tag become empty values.
        val link = AppConfig.SHARE_URL + "?" + Base64.encodeToString(content.toByteArray(), Base64.NO_WRAP)
        setData(null, ArrayList(), arrayListOf("${bean.xianshi_name}\n$link"))
    }
}
