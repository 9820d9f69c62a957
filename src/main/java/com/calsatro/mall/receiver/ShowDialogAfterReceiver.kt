/*
 * BroadcastReceiver that calls OnActionCallback when the intent action matches the action given at
 * construction. The callback receives no intent or extras.
 */
package com.calsatro.mall.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

class ShowDialogAfterReceiver(private val action: String, private val callback: OnActionCallback) : BroadcastReceiver() {
    companion object {
        const val ACTION_SHOW_DIALOG_AFTER = "ACTION_SHOW_DIALOG_AFTER"

    }

    interface OnActionCallback {
        fun onShowDialogReceiver()
    }

    /**
     * TextUtils.equals returns false when the intent action is null, so no null check is needed.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Only an intent carrying the action given at construction fires the callback.
        if (TextUtils.equals(intent.action, action))
            callback.onShowDialogReceiver()
    }

}
