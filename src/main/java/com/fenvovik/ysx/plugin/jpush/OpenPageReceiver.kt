/*
 * Broadcast receiver that passes each received Intent to the callback, but only when its action
 * equals the one given at construction.
 */
package com.fenvovik.ysx.plugin.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class OpenPageReceiver(
    private val action: String,
    private val callback: (intent: Intent) -> Unit
) : BroadcastReceiver() {
    companion object {
        const val ACTION_OPEN_PAGE = "ACTION_OPEN_PAGE"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (action == intent.action) {
            callback.invoke(intent)
        }
    }
}
