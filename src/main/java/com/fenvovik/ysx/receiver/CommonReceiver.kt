/*
 * Wraps a callback as a BroadcastReceiver that runs it only for intents whose action equals the
 * one given at construction.
 */
package com.fenvovik.ysx.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Describe:  通用接收器
 **/
class CommonReceiver(
    private val action:String,
    private val block:(Intent)->Unit):BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action==action){
           block.invoke(intent)
        }
    }
}
