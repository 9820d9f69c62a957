/*
 * Accepts the reply to a statistics request and ignores every result, including failures.
 */
package com.calsatro.mall.controller.activity

import com.calsatro.mall.net.BaseMallCallback

import org.json.JSONObject

class CollectStatisticalCallback : BaseMallCallback {
    override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
    }
}
