/*
 * BroadcastReceiver that hands the whole intent to the lambda only when the intent's action equals
 * the action given at construction. The companion holds the shared action names and the "type"
 * extra key.
 */
package com.calsatro.mall.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class RefreshReceiver(private val action: String, private val callback: (Intent) -> Unit) : BroadcastReceiver() {
    companion object {
        const val ACTION_LOGIN_REFRESH = "action_refresh_price"
        const val ACTION_GUIDE = "action_guide"
        const val ACTION_GUIDE_TO_TRANSMIT = "action_guide_to_transmit"
        const val ACTION_GUIDE_TO_PURCHASE = "action_guide_to_purchase"
        const val ACTION_NEWBIE_GUIDE = "action_newbie_guide"
        const val EXTRA_TYPE = "type"

    }

    override fun onReceive(context: Context, intent: Intent) {
        // A null intent action never equals the non-null action, so such intents are ignored.
        if (intent.action == action)
            callback(intent)
    }
}
