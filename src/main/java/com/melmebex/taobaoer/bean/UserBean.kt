/*
 * User profile reply; the inner D is also Serializable, so the profile can be passed on its own.
 */
package com.melmebex.taobaoer.bean

import java.io.Serializable

/**
 * 用户资料
 */
class UserBean : BaseBean() {
    var d: D? = null

    class D : Serializable {
        var uid: String? = null
        var phone: String? = null
        var name: String? = null
        var alipay: String? = null
        var auspiciousCode: String? = null
        var nickName: String? = null
        var signature: String? = null
    }
}
