/*
 * Finishes a suspended collect request: it reports the statistic key through the activity, closes
 * the progress dialog, then resumes the waiting coroutine with whether the request succeeded.
 */
package com.calsatro.mall.controller.activity

import android.app.ProgressDialog

import com.calsatro.mall.net.BaseMallCallback

import kotlinx.coroutines.CancellableContinuation

import org.json.JSONObject

import kotlin.coroutines.resume

class CollectCallback(private val dialog: ProgressDialog, private val continuation: CancellableContinuation<Boolean>, private val activity: SpecialPerformanceActivity, private val goodsId: String, private val statKey: String) : BaseMallCallback {
    override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        activity.collectStatistical(statKey)
        dialog.dismiss()
        // Only a result code of 1 counts as success; any other code, such as 0, resumes with
        // false.
        if (respResult == 1) {
            continuation.resume(true)
        } else {
            continuation.resume(false)
        }
    }
}
