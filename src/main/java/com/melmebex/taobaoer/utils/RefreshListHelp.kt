/*
 * Two integer codes, 0 and 1, that list screens pass to tell one way of loading from the other.
 */
package com.melmebex.taobaoer.utils

/**
 * 列表刷新方式
 */
object RefreshListHelp {
    const val PULLTOREFRESH = 0
    const val REFRESH_MORE = 1
}
