/*
 * Shows two pages of the same fragment type, given the mode arguments "0" and "1", in a pager
 * driven by two radio tabs. Tapping a tab moves the pager, and swiping checks the matching tab.
 * Each scroll also slides an indicator bar that is half the screen wide. The adapter reads the
 * fragments list filled in initViews, so pages exist only after that list is populated.
 */
package com.calsatro.mall.controller.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton

import cn.gardelin.util.ScreenUtil
import cn.gardelin.view.viewgroup.TouchFrameLayout

import com.fenvovik.ysx.R
import com.calsatro.mall.view.fragment.SpeckillItemFragment

import org.json.JSONObject

class SpeckillListActivity : Base3Activity() {

    private var screenWidth = 0
    private var mScrollBarWidth = 0
    /**
     * The index equals the pager page, so onPageSelected can check mRadios[i] directly; both slots
     * stay null until initViews finds the views.
     */
    private var mRadios = arrayOfNulls<RadioButton>(2)
    private var fragments: ArrayList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spekill_list)
    }

    override fun initViews() {
        mRadios[0] = findViewById(R.id.mRadio0) as RadioButton
        mRadios[1] = findViewById(R.id.mRadio1) as RadioButton
        screenWidth = ScreenUtil.getDisplayMetrics(context).widthPixels
        // With two tabs, each tab gets half the width; for example, a 1080 px screen gives a 540
        // px bar.
        mScrollBarWidth = screenWidth / 2
        val layoutParams = (findViewById(R.id.mScrollBar) as FrameLayout).layoutParams as FrameLayout.LayoutParams
        layoutParams.width = mScrollBarWidth
        (findViewById(R.id.mScrollBar) as FrameLayout).layoutParams = layoutParams
        val f0 = SpeckillItemFragment()
        val bundle0 = Bundle()
        bundle0.putString("mode", "0")
        f0.arguments = bundle0
        val f1 = SpeckillItemFragment()
        val bundle1 = Bundle()
        bundle1.putString("mode", "1")
        f1.arguments = bundle1
        // The order of these adds sets the page order: page 0 shows mode "0" and page 1 shows mode
        // "1".
        fragments.add(f0)
        fragments.add(f1)
        val fragmentAdapter = FragmentAdapter(supportFragmentManager)
        (findViewById(R.id.mViewPager) as ViewPager).adapter = fragmentAdapter
        (findViewById(R.id.mViewPager) as ViewPager).addOnPageChangeListener(PageChangeListener())
        fragmentAdapter.notifyDataSetChanged()
        mRadios[0]!!.setOnClickListener(OnTabViewClickListener())
        mRadios[1]!!.setOnClickListener(OnTabViewClickListener())
        (findViewById(R.id.mLayoutBack) as TouchFrameLayout).setOnClickListener { finish() }
    }

    override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
    }

    private inner class OnTabViewClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // A click from any view other than the two radios changes nothing.
            when (view!!.id) {
                R.id.mRadio0 -> {
                    mRadios[0]!!.isChecked = true
                    (findViewById(R.id.mViewPager) as ViewPager).setCurrentItem(0)
                }
                R.id.mRadio1 -> {
                    mRadios[1]!!.isChecked = true
                    (findViewById(R.id.mViewPager) as ViewPager).setCurrentItem(1)
                }
            }
        }
    }

    private inner class FragmentAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(i: Int) {
        }

        // Moves the tab indicator along with the pager scroll.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val lp = (findViewById(R.id.mScrollBar) as FrameLayout).layoutParams as FrameLayout.LayoutParams
            // The margin is the page index plus the fraction scrolled, times the bar width:
            // position 0 with offset 0.5 on a 540 px bar gives 270 px, and a settled page 1 gives
            // 540.
            lp.leftMargin = ((position + positionOffset) * mScrollBarWidth).toInt()
            (findViewById(R.id.mScrollBar) as FrameLayout).layoutParams = lp
        }

        override fun onPageSelected(i: Int) {
            // This covers swipes, which never pass through the tab click listener, so the checked
            // tab follows the visible page.
            mRadios[i]!!.isChecked = true
        }
    }
}
