/*
 * Connects an RxAppCompatActivity to the Fragmentation library's ISupportActivity contract by
 * forwarding lifecycle callbacks, touch dispatch, back presses and fragment-animator access to one
 * SupportActivityDelegate bound to this activity. The delegate is built in a field initializer, so
 * it exists before onCreate. onCreate and onPostCreate run super first and then the delegate,
 * while onDestroy lets the delegate tear down before super. Subclasses inherit this wiring.
 */
package com.melmebex.taobaoer.ui.activity

import android.os.Bundle
import android.view.MotionEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import me.yokeyword.fragmentation.ExtraTransaction
import me.yokeyword.fragmentation.ISupportActivity
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportActivityDelegate
import me.yokeyword.fragmentation.SupportHelper
import me.yokeyword.fragmentation.anim.FragmentAnimator

abstract class SupportActivity : RxAppCompatActivity(), ISupportActivity {
    private val mDelegate = SupportActivityDelegate(this)
    override fun getSupportDelegate(): SupportActivityDelegate {
        return mDelegate
    }

    override fun extraTransaction(): ExtraTransaction {
        return mDelegate.extraTransaction()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDelegate.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mDelegate.onPostCreate(savedInstanceState)
    }

    override fun onDestroy() {
        mDelegate.onDestroy()
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The delegate sees each touch first, and super only runs when the delegate reports it did
        // not consume the event.
        return mDelegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // super is not called here, so the delegate alone decides how the back press is handled.
        mDelegate.onBackPressed()
    }

    override fun onBackPressedSupport() {
        mDelegate.onBackPressedSupport()
    }

    override fun getFragmentAnimator(): FragmentAnimator {
        return mDelegate.fragmentAnimator
    }

    override fun setFragmentAnimator(fragmentAnimator: FragmentAnimator) {
        mDelegate.setFragmentAnimator(fragmentAnimator)
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return mDelegate.onCreateFragmentAnimator()
    }

    fun <T : ISupportFragment> findFragment(fragmentClass: Class<T>): T {
        return SupportHelper.findFragment(supportFragmentManager, fragmentClass)
    }
}
