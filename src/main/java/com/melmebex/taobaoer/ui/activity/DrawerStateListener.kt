/*
 * Function object that calls the activity's unlockDrawers with 2 and 3 when the switch reports
 * closed. Opening is ignored.
 */
package com.melmebex.taobaoer.ui.activity

internal class DrawerStateListener(private val activity: MainActivity): (Boolean) -> Unit {

    override fun invoke(isOpen: Boolean) {
        onDrawerClosed(isOpen)
    }

    /**
     * 伸缩开关监听
     * @param isOpen 状态, false为关闭
     */
    fun onDrawerClosed(isOpen: Boolean) {
        if (!isOpen) {
            activity.unlockDrawers(2, 3)
        }
    }
}
