/*
 * Function object that calls the activity's unlockDrawers with 3 when the switch reports closed.
 * Opening does nothing.
 */
package com.melmebex.taobaoer.ui.activity

internal class DrawerOpenListener(private val activity: MainActivity): (Boolean) -> Unit {

    override fun invoke(isOpen: Boolean) {
        onDrawerClosedLock(isOpen)
    }

    /**
     * 伸缩开关监听
     * @param isOpen 状态, false为关闭
     */
    fun onDrawerClosedLock(isOpen: Boolean) {
        if (!isOpen) {
            // 关闭时, 解锁
            activity.unlockDrawers(3)
        }
    }
}
