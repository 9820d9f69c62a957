/*
 * Finishes a suspended uncollect request: it closes the progress dialog, then resumes the waiting
 * coroutine with true for result code 1 and false for any other code.
 */
package com.calsatro.mall.controller.activity

import android.app.ProgressDialog

import com.calsatro.mall.net.BaseMallCallback

import kotlinx.coroutines.CancellableContinuation

import org.json.JSONObject

import kotlin.coroutines.resume

class UnCollectCallback(private val dialog: ProgressDialog, private val continuation: CancellableContinuation<Boolean>) : BaseMallCallback {
    override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        dialog.dismiss()
        if (respResult == 1) {
            continuation.resume(true)
        } else {
            continuation.resume(false)
        }
    }
}
