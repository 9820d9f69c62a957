/*
 * Login reply carrying a token and a status string in d.
 */
package com.melmebex.taobaoer.bean

/**
 * 登录、注册：statue 为 "0" 时统计用户以手机号为 externalId
 */
class LoginBean : BaseBean() {
    var d: D? = null

    class D {
        var token: String? = null
        var statue: String? = null
    }
}
