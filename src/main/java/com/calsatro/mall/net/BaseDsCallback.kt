package com.calsatro.mall.net

/**
 * 返回内容整体解析为 T 的请求回调：成功时 succ，失败时 fail，最后都 complete
 */
abstract class BaseDsCallback<T> {
    abstract fun succ(t: T?)

    abstract fun complete(t: T?)

    abstract fun fail(e: Throwable)
}
