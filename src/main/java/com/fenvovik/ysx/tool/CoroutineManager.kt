/*
 * Creates coroutine scopes backed by a SupervisorJob, so one failing child does not cancel its
 * siblings; work runs on the main dispatcher unless another is given.
 */
package com.fenvovik.ysx.tool

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object CoroutineManager {

    /**
     * 每次返回一个新的作用域，调用方负责 cancel()
     */
    fun createScope(dispatcher: CoroutineDispatcher = Dispatchers.Main): CoroutineScope =
        CoroutineScope(SupervisorJob() + dispatcher)
}
