/*
 * Holds the extra data that comes with a push notification. The Gson names map JSON keys to
 * fields, and Serializable lets it travel in an Intent or Bundle.
 */
package com.fenvovik.ysx.plugin.jpush

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, -1 for numbers and an empty string for text, so the class can be
 * built with no arguments.
 */
data class NotificationExtra(
    /**
     * 页面操作类型(1-内嵌页面链接 2-跳转位于webview以外的页面 3-启动对应app)
     */
    @SerializedName("action_type") var actionType: Int = -1,
    /**
     * 页面操作链接(内嵌web页面链接或其他url)
     */
    @SerializedName("action_url") var actionUrl: String = "",
    /**
     * 页面类型(action_type=2时有效,0-商品详情 1-专题详情)
     */
    @SerializedName("action_page_type") var actionPageType: Int = -1,
    /**
     * 商品id或专题id
     */
    @SerializedName("action_page_id") var actionPageId: String = "",
    /**
     * 如action_type=3，普通用户下载地址
     */
    @SerializedName("user_type1_url") var userType1Url: String = "",
    /**
     * 如action_type=3，授权用户下载地址
     */
    @SerializedName("user_type2_url") var userType2Url: String = ""
) : Serializable
