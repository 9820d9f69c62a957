/*
 * Holds the WeChat login code that goes into the success result.
 */
package com.fenvovik.ysx.plugin.wechat

data class WeChatLoginBean(
        val code: String
)
