/*
 * Callbacks for API results; the bean passed to onSuc may be null.
 */
package com.melmebex.taobaoer.base

import com.melmebex.taobaoer.bean.BaseBean

/**
 * 接口结果：onSuc 收到服务器的应答（含失败和 401），onError 为网络或解析异常
 */
interface IPPXView {
    fun onSuc(bean: BaseBean?)

    fun onError(e: Throwable)
}
