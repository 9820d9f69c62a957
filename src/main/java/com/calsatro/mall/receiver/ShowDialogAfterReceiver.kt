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

    override fun onReceive(context: Context, intent: Intent) {
        // The check uses the action given at construction, not intent.action. So when that action
        // is ACTION_SHOW_DIALOG_AFTER, every intent received fires the callback.
        if (TextUtils.equals(ACTION_SHOW_DIALOG_AFTER, action))
            callback.onShowDialogReceiver()
    }

}
