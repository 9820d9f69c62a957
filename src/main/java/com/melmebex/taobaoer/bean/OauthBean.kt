/*
 * All fields are nullable, so callers check for a token before falling back to the bind ids.
 */
package com.melmebex.taobaoer.bean

/**
 * 微信登录：未绑定手机时无 token，带回 unionid、openid 供绑定
 */
class OauthBean : BaseBean() {
    var d: D? = null

    class D {
        var token: String? = null
        var statue: String? = null
        var unionid: String? = null
        var openid: String? = null
    }
}
