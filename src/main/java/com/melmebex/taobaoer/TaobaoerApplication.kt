/*
 * Application subclass that keeps a static reference to itself and initialises tracking, a helper
 * and the LitePal database on start. It also keeps a list of live activities ordered by when each
 * was last created or resumed. Lifecycle callbacks add an activity on creation, move it to the end
 * on resume and drop it on destruction, so the last entry is the most recent live one. All list
 * access is synchronized on the list.
 */
package com.melmebex.taobaoer

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.utils.TbHelper
import com.melmebex.taobaoer.utils.TrackEventUtil
import org.litepal.LitePal

/**
 * 应用基类：持有当前打开的页面栈（由生命周期回调自动维护）
 */
open class TaobaoerApplication : Application() {

    companion object {
        /**
         * Set only in onCreate; getInstance throws a NullPointerException if it is called before
         * then.
         */
        private var instance: TaobaoerApplication? = null

        @JvmStatic
        fun getInstance(): TaobaoerApplication = instance!!

        /**
         * 页面管理器
         */
        @JvmStatic
        fun getAppManager(): TaobaoerApplication = getInstance()

        /**
         * Builds a new ApplicationComponent on every call.
         */
        @JvmStatic
        fun applicationComponent() = ApplicationComponent(getInstance())
    }

    /**
     * 注册后赠送 YSB的标记，非空时注册成功后调用 giveYSB
     */
    @JvmField
    var giveYsbFlag: String? = null

    fun getGiveYsbFlag() = giveYsbFlag

    /** 注册来源（如新人礼引导为 "200"） */
    var source: String? = null

    /**
     * 当前限时抢购活动 id，为空时进货车的“去逛逛”打开收藏列表
     */
    var xianshiId: String? = null

    /**
     * Every method here accesses this list inside synchronized(activities).
     */
    private val activities = ArrayList<Activity>()

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so getInstance works for everything that runs after this line.
        instance = this
        TrackEventUtil.init(this)
        TbHelper.init(this)
        LitePal.initialize(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = addActivity(activity)
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                // 回到前台的页面移到栈顶
                synchronized(activities) {
                    // remove returns false for an untracked activity, so a resume never adds one
                    // that the creation callback did not register.
                    if (activities.remove(activity)) activities.add(activity)
                }
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) = removeActivity(activity)
        })
    }

    fun addActivity(activity: Activity) {
        synchronized(activities) {
            // The contains check keeps each activity in the list at most once, so a manual call
            // after the creation callback leaves the order unchanged.
            if (!activities.contains(activity)) activities.add(activity)
        }
    }

    fun removeActivity(activity: Activity) {
        synchronized(activities) { activities.remove(activity) }
    }

    /**
     * 按类名移出栈（不关闭页面）
     */
    fun removeActivity(className: String) {
        // Matches the fully qualified name from javaClass.name and drops every instance of that
        // class.
        synchronized(activities) { activities.removeAll { it.javaClass.name == className } }
    }

    /**
     * 关闭该类名的所有页面
     */
    fun finishActivity(className: String) {
        // Matching activities are copied out under the lock and finished outside it. Their later
        // destruction callback then finds nothing left to remove.
        val targets = synchronized(activities) { activities.filter { it.javaClass.name == className } }
        targets.forEach {
            removeActivity(it)
            // An activity that is already finishing is only dropped from the list, not finished
            // again.
            if (!it.isFinishing) it.finish()
        }
    }

    /**
     * An instance that is finishing does not count as open.
     */
    fun isActivityOpen(className: String): Boolean =
        synchronized(activities) { activities.any { it.javaClass.name == className && !it.isFinishing } }

    /**
     * Null when no activity is tracked; otherwise the most recently created or resumed live
     * activity.
     */
    fun getTopActivity(): Activity? = synchronized(activities) { activities.lastOrNull() }
}
