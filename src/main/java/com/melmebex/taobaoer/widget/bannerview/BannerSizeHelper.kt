/*
 * Turns each banner item into an image URL, taking adv_image from an AdvEntity and toString from
 * anything else. Picasso then loads it resized to the fixed width and height. A null or empty URL
 * starts no load.
 */
package com.melmebex.taobaoer.widget.bannerview

import android.content.Context
import android.widget.ImageView
import com.calsatro.mall.model.entity.homedata.AdvEntity
import com.squareup.picasso.Picasso
import com.youth.banner.loader.ImageLoader

/**
 * 轮播图加载：图片按 width × height 缩放铺满；图片可以是地址或广告（取 adv_image）
 */
class BannerSizeHelper(private val width: Int, private val height: Int) : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        val url = if (path is AdvEntity) path.adv_image else path?.toString()
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        if (!url.isNullOrEmpty()) Picasso.with(context).load(url).resize(width, height).into(imageView)
    }
}
