/*
 * Each setData call builds a fresh PagerAdapter that maps pager positions back to list indexes. A
 * page listener jumps silently from a copy page to the real one. Clicks and image loading go to
 * the caller's ImageCycleListener, which receives each item's picUrl.
 */
package com.melmebex.taobaoer.widget.bannerview

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.melmebex.taobaoer.bean.maindata.SlideBean

/**
 * 循环轮播：n 张图放在 n + 2 页上，第 0 页是最后一张的副本、第 n + 1 页是第一张的副本，
 * 翻到副本时跳回对应的真实页，所以第 i 张图（从 0 起）在第 i + 1 页。图片由监听器显示
 */
class ImageCycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface ImageCycleListener {
        fun onImageClick(info: SlideBean.D, position: Int, imageView: View)
        fun displayImage(s: String?, imageView: ImageView)
    }

    val viewPager = ViewPager(context)

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * @param displayType 调用方的显示方式标记（海报页为 2）；轮播对各方式的翻页相同
     */
    fun setData(list: List<SlideBean.D>, listener: ImageCycleListener, displayType: Int) {
        val n = list.size
        viewPager.adapter = object : PagerAdapter() {
            // An empty list gets no pages, so instantiateItem never takes a remainder by zero.
            override fun getCount() = if (n == 0) 0 else n + 2

            override fun isViewFromObject(view: View, `object`: Any) = view === `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // With three images, page 0 maps to index 2, pages 1 to 3 map to indexes 0 to 2,
                // and page 4 maps to index 0.
                val index = (position - 1 + n) % n
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { listener.onImageClick(list[index], index, imageView) }
                listener.displayImage(list[index].picUrl, imageView)
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Jumps without animation from the front copy to page n and from the back copy to
                // page 1, so for n = 3 page 4 becomes page 1.
                if (n > 0 && position == 0) viewPager.setCurrentItem(n, false)
                else if (n > 0 && position == n + 1) viewPager.setCurrentItem(1, false)
            }
        })
        // Starts on page 1, the first real image, rather than on its copy at page 0.
        viewPager.setCurrentItem(1, false)
    }
}
