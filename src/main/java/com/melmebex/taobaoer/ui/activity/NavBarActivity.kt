/*
 * Base activity that gives its subclasses a swipe-to-close sliding layout and a configurable title
 * bar, and reports resume and pause to MobclickAgent analytics. The title bar is looked up once
 * from the layout and cached in titleBar, and every bar method reads it through getTitleBar().
 * Subclasses call setNavType with a tag to apply a preset bar style, or use setTitle and
 * addRightBnt for simpler changes. Bar button taps go to the OnBarListener or OnRightBntListener
 * that the caller passes in. Fragments can be added into the id_content container.
 */
package com.melmebex.taobaoer.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.gardelin.view.viewgroup.SlidingLayout

import com.fenvovik.ysx.R
import com.umeng.analytics.MobclickAgent
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.widget.TitleBar

abstract class NavBarActivity : SupportActivity() {
    private var contentRootView: ViewGroup? = null

    /**
     * Cached title bar view, filled lazily by getTitleBar() and reused by every bar method.
     */
    private var titleBar: TitleBar? = null
    /**
     * Last title passed to setTitle or setNavType, even when setNavType gets null.
     */
    var curTitle: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sliding layout is attached during creation, so it wraps the activity before
        // subclasses finish their own setup.
        if (enableSliding()) {
            SlidingLayout(this).attachToActivity(this)
        }
    }

    fun enableSliding(): Boolean {
         // Only MainActivity is excluded, and this method is not open, so every other subclass
         // always gets sliding.
         return if (this is MainActivity) {
            false
        } else true
    }
    fun getTitleBar(): TitleBar{
        // findViewById only sees views after the layout is set, so setContentView with a layout
        // holding R.id.title_bar must run first, or the cast of a null result throws.
        if(titleBar == null)
            titleBar = findViewById(R.id.title_bar) as TitleBar
        return titleBar as TitleBar
    }

    public fun setTitle(str:String){
        curTitle = str
        getTitleBar().setTitle(str)
    }

    /**
     * Adds a text action to the bar and returns its view as a TextView so the caller can restyle
     * it; with a null listener, taps do nothing.
     */
    public fun addRightBnt(title:String,lisenter:OnRightBntListener?):TextView{
        return getTitleBar().addAction(object: TitleBar.TextAction(title){
            override fun performAction(view: View) {
                lisenter?.onClick(view)
            }
        }) as TextView
    }

    /**
     * Resets the bar to defaults and then applies the preset chosen by tag. removeAllActions()
     * clears earlier actions, so repeated calls don't pile up buttons.
     */
    public fun setNavType(tag:String,title:String?,lisenter:OnBarListener?){
        curTitle = title
        titleBar = getTitleBar()
        titleBar!!.setImmersive(false)
        titleBar!!.setVisibility(View.VISIBLE)
        titleBar!!.setBackgroundResource(R.drawable.mine_banner_bg)
        titleBar!!.setActionTextColor(Color.WHITE)
        titleBar!!.removeAllActions()
        titleBar!!.setCenterFull(false)
        // The tag is matched by exact string. "back" shows a white title and the back icon, and
        // its only action is the back press.
        if (tag.equals("back")) {//普通情况
            titleBar!!.setCustomTitle(null)
            if (title != null) {
                titleBar!!.setTitle(title)
                titleBar!!.setTitleColor(Color.WHITE)
            }
            titleBar!!.setLeftImageResource(R.mipmap.back)
            titleBar!!.setLeftText("")
            titleBar!!.setLeftClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    onTopBackClick()
                }
            })
        } else if (tag.equals("back_share")) {
            titleBar!!.setCustomTitle(null)
            if (title != null) {
                titleBar!!.setTitle(title)
                titleBar!!.setTitleColor(Color.WHITE)
            }
            titleBar!!.setLeftImageResource(R.mipmap.back)
            titleBar!!.setLeftText("")
            titleBar!!.setLeftClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    onTopBackClick()
                }
            })
            // The share action reports id 1 to the listener.
            titleBar!!.addAction(object: TitleBar.TextAction("分享"){
                override fun performAction(view: View) {
                    lisenter?.onClick(1)
                }
            })
        } else if (tag.equals("back_shuaxin")) {//刷新
            // The white-background presets use the dark color_txt_3 title and the back1 icon. A
            // null title leaves the bar's current title text in place.
            titleBar!!.setBackgroundColor(Color.WHITE)
            titleBar!!.setCustomTitle(null)
            if (title != null) {
                titleBar!!.setTitle(title)
            }
            titleBar!!.setTitleColor(resources.getColor(R.color.color_txt_3))
            titleBar!!.setLeftImageResource(R.mipmap.back1)
            titleBar!!.setLeftText("")
            titleBar!!.setLeftClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    onTopBackClick()
                }
            })
            titleBar!!.addAction(object: TitleBar.ImageAction(R.mipmap.ic_refresh){
                override fun performAction(view: View) {
                    lisenter?.onClick(1)
                }
            })
        } else if (tag.equals("back_share_min_program")) {//小程序分享
            titleBar!!.setBackgroundColor(Color.WHITE)
            titleBar!!.setCustomTitle(null)
            if (title != null) {
                titleBar!!.setTitle(title)
            }
            titleBar!!.setTitleColor(resources.getColor(R.color.color_txt_3))
            titleBar!!.setLeftImageResource(R.mipmap.back1)
            titleBar!!.setLeftText("")
            titleBar!!.setLeftClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    onTopBackClick()
                }
            })
            titleBar!!.addAction(object: TitleBar.ImageAction(R.mipmap.icon_share_min_program){
                override fun performAction(view: View) {
                    lisenter?.onClick(2)
                }
            })
        } else if (tag.equals("back_white")) {
            titleBar!!.setBackgroundColor(Color.WHITE)
            titleBar!!.setCustomTitle(null)
            if (title != null) {
                titleBar!!.setTitle(title)
            }
            titleBar!!.setTitleColor(resources.getColor(R.color.color_txt_3))
            titleBar!!.setLeftImageResource(R.mipmap.back1)
            titleBar!!.setLeftText("")
            titleBar!!.setLeftClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    onTopBackClick()
                }
            })
        } else if (tag.equals("user") || tag.equals("none")) {//用户中心或无导航栏
            // Hides the bar. The background, color and action resets above still apply to it.
            titleBar!!.setVisibility(View.GONE)
        } else if (tag.equals("back_sign")) {
            titleBar!!.setBackgroundColor(Color.WHITE)
            titleBar!!.setCustomTitle(null)
            if (title != null) {
                titleBar!!.setTitle(title)
            }
            titleBar!!.setTitleColor(resources.getColor(R.color.color_txt_3))
            titleBar!!.setLeftImageResource(R.mipmap.back1)
            titleBar!!.setLeftText("")
            titleBar!!.setLeftClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    onTopBackClick()
                }
            })
            titleBar!!.addAction(object: TitleBar.ImageAction(R.mipmap.icon_sign){
                override fun performAction(view: View) {
                    lisenter?.onClick(1)
                }
            })
        } else {
            titleBar!!.setCustomTitle(null)
            titleBar!!.setTitle(title)
            titleBar!!.setTitleColor(Color.WHITE)
            titleBar!!.setLeftImageResource(0)
            titleBar!!.setLeftText("")
        }
    }

    /**
     * Open so subclasses can intercept the bar's back button; by default it closes the activity.
     */
    open fun onTopBackClick(){
        finish()
    }

    public fun addContentFragment(fragment: Fragment) {
        // commitAllowingStateLoss does not throw after the state has been saved, but then the add
        // may not survive a restore.
        supportFragmentManager.beginTransaction().add(R.id.id_content, fragment).commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // Paired with MobclickAgent.onPause below so the analytics session is tracked per
        // activity.
        MobclickAgent.onResume(this)
        // Runs each time the activity comes back to the foreground, not only on first creation.
        Common.showSearchContentIfNeed(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
    }
    /**
     * Callback for a text button added by addRightBnt; it receives the tapped view.
     */
    public interface OnRightBntListener{
        public fun onClick(view:View)
    }
    /**
     * Callback for setNavType actions; the id tells which preset action was tapped.
     */
    public interface OnBarListener{
        public fun onClick(id:Int)
    }
}
