package com.calsatro.mall.net

/**
 * 客服地址回调：onSuccess 收到应答实体，失败时 onError，二者之后都有 onComplete
 */
interface KeFuCallback<T> {
    fun onSuccess(entity: T)

    fun onError(e: Throwable)

    fun onComplete(entity: T?)
}
