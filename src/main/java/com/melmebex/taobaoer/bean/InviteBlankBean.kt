/*
 * Reply wrapper; d and d.id are both null when absent.
 */
package com.melmebex.taobaoer.bean

/**
 * 邀请结果：d.id 为邀请编号
 */
class InviteBlankBean : BaseBean() {
    var d: D? = null

    class D {
        var id: String? = null
    }
}
