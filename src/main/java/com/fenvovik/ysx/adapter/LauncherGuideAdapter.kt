/*
 * Pager adapter for the launcher guide. Each page inflates one layout and loads one URL from the
 * list into its image. Only the last page reports a tap through OnGuideListener so the host can
 * end the guide. The page count equals the list size, so an empty list shows no pages.
 */
package com.fenvovik.ysx.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenvovik.ysx.R
import com.evvarel.glideutil.loadImage

class LauncherGuideAdapter(private val imageUrlList: List<String>, private val onGuideListener: OnGuideListener) : PagerAdapter() {

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    override fun getCount(): Int {
        return imageUrlList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        if (any is View) {
            container.removeView(any)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val systemService = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is not attached here because addView below adds it. Returning that same view
        // lets isViewFromObject match pages by identity.
        val view = systemService.inflate(R.layout.layout_launcher_guide, container, false)
        loadImage {
            setContext(container.context)
            setImageView(view.findViewById(R.id.iv))
            setUrl(imageUrlList[position])
        }
        if (position == count - 1) {
            view.setOnClickListener {
                onGuideListener.onGuideFinish()
            }
        }
        container.addView(view)
        return view
    }

    interface OnGuideListener {
        fun onGuideFinish()
    }
}
