/*
 * Builds and starts one Intent from an ad's operation string. "url" opens WebActivity with url,
 * title and the cache flag, "goods" opens GoodsDetailActivity with activity as goods_id, and any
 * other value, including null, starts nothing.
 */
package com.calsatro.mall.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calsatro.mall.controller.activity.GoodsDetailActivity
import com.melmebex.taobaoer.ui.activity.WebActivity

/**
 * 广告跳转：operation 为 url 时打开网页（标题为广告名），为 goods 时打开 activity 所指的商品详情；
 * params 为附加参数
 */
object AdvJumpHelper {
    fun jump(context: Context, operation: String?, url: String?, activity: String?, name: String?, params: Bundle?, useCache: Boolean) {
        val intent = when (operation) {
            "url" -> Intent(context, WebActivity::class.java).putExtra("url", url).putExtra("title", name).putExtra("useCache", useCache)
            "goods" -> Intent(context, GoodsDetailActivity::class.java).putExtra("goods_id", activity)
            else -> return
        }
        // params are added after the built-in extras, so a key in params such as "url" replaces
        // the value set above.
        if (params != null) intent.putExtras(params)
        context.startActivity(intent)
    }
}
