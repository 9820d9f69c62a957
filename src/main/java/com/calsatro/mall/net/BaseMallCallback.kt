package com.calsatro.mall.net

import org.json.JSONObject

/**
 * 商城接口回调：respResult 为 1 表示成功，否则为服务器返回码（-1 为网络异常）；
 * 失败时 datas 为错误信息；tag 为请求时传入的 Bundle（含 method）
 */
interface BaseMallCallback {
    fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any)
}
