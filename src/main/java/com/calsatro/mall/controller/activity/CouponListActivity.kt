/*
 * Shows three coupon lists as CouponFragment pages in a ViewPager, each created with a "mode"
 * argument of "0", "1" or "2". Three radio buttons act as tabs. Tapping one moves the pager to the
 * same index, and a swipe checks the radio at the selected page's index, so tabs and pages stay in
 * step through mRadios. A bar one third of the screen wide slides under the tabs, and its left
 * margin follows the pager's scroll offset.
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
import com.fenvovik.ysx.R
import com.calsatro.mall.view.fragment.CouponFragment
import kotlinx.android.synthetic.main.activity_coupon_list.*
import org.json.JSONObject

class CouponListActivity : Base3Activity() {

    /**
     * Slot i holds the tab for page i. onPageSelected indexes this array by page position, so it
     * needs one entry per fragment.
     */
    private var mRadios = arrayOfNulls<RadioButton>(3)
    private var screenWidth = 0
    private var mScrollBarWidth: Int = 0
    private var fragments = ArrayList<Fragment>()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_coupon_list)
    }

    override fun initViews() {
        mRadios[0] = mRadio0
        mRadios[1] = mRadio1
        mRadios[2] = mRadio2
        mRadios[0]?.isChecked = true
        screenWidth = ScreenUtil.getDisplayMetrics(context).widthPixels
        // Each tab takes a third of the width, so a 1080 px wide screen gives a 360 px bar.
        mScrollBarWidth = screenWidth / 3
        // 滑动条宽度
        var lp: FrameLayout.LayoutParams = mScrollBar.layoutParams as FrameLayout.LayoutParams
        lp.width = mScrollBarWidth
        mScrollBar.layoutParams = lp

        // The "mode" string is the only difference between the three pages.
        var fragment0 = CouponFragment()
        var bundle0 = Bundle()
        bundle0.putString("mode", "0")
        fragment0.arguments = bundle0
        var fragment1 = CouponFragment()
        var bundle1 = Bundle()
        bundle1.putString("mode", "1")
        fragment1.arguments = bundle1
        var fragment2 = CouponFragment()
        var bundle2 = Bundle()
        bundle2.putString("mode", "2")
        fragment2.arguments = bundle2
        fragments.add(fragment0)
        fragments.add(fragment1)
        fragments.add(fragment2)

        var pagerAdapter = FragmentAdapter(supportFragmentManager)
        mViewPager.adapter = pagerAdapter
        // With a limit of 3 and only 3 pages, every page stays attached once created.
        mViewPager.offscreenPageLimit = 3
        mViewPager.addOnPageChangeListener(PageChangeListener())
        pagerAdapter.notifyDataSetChanged()

        mRadios[0]!!.setOnClickListener(OnTabViewClickListener())
        mRadios[1]!!.setOnClickListener(OnTabViewClickListener())
        mRadios[2]!!.setOnClickListener(OnTabViewClickListener())
        mLayoutBack.setOnClickListener {
            finish()
        }
    }

    override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {

    }

    private inner class OnTabViewClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            // Views with any other id fall through without a page change.
            when (v!!.id) {
                R.id.mRadio0 -> {
                    mRadios[0]!!.isChecked = true
                    mViewPager.currentItem = 0
                }
                R.id.mRadio1 -> {
                    mRadios[1]!!.isChecked = true
                    mViewPager.currentItem = 1
                }
                R.id.mRadio2 -> {
                    mRadios[2]!!.isChecked = true
                    mViewPager.currentItem = 2
                }
            }
        }
    }

    private inner class FragmentAdapter : FragmentStatePagerAdapter {

        constructor(fm: FragmentManager) : super(fm)

        override fun getItem(position: Int): Fragment {
            // Returns the fragment built in initViews rather than creating a new one.
            return fragments.get(position)
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(arg0: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Position plus fraction scrolled, times the tab width. For example, position 1,
            // offset 0.5 and width 360 give 540 px, halfway between the second and third tabs.
            val barLeft = ((position + positionOffset) * mScrollBarWidth).toInt()
            var lp = mScrollBar.layoutParams as FrameLayout.LayoutParams
            lp.leftMargin = barLeft
            mScrollBar.layoutParams = lp
        }

        override fun onPageSelected(position: Int) {
            // Setting isChecked does not fire the radio's OnClickListener, so this sync does not
            // loop back into setting currentItem.
            mRadios[position]!!.isChecked = true
        }
    }

}
