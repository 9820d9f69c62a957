/*
 * Picks the SMSSDK country entry for the device. It reads the telephony operator code (the network
 * operator, or the SIM operator when that is empty) and looks it up through SMSSDK.
 */
package com.fenvovik.ysx.tool

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log

import cn.smssdk.SMSSDK

object MobUtils {
    fun getCurrentCountry(context: Context?): Array<String> {
        var mcc = getMCC(context)
        var country=arrayOf<String>()
        if (!TextUtils.isEmpty(mcc)) {
            country = SMSSDK.getCountryByMCC(mcc)
        }
        if (country.isEmpty()) {
            Log.w("SMSSDK", "no country found by MCC: $mcc")
            // Used when no operator code is available or the lookup found nothing, so callers get
            // the entry for a fixed SMSSDK country id.
            country = SMSSDK.getCountry("42")
        }
        return country
    }

    private fun getMCC(context: Context?): String {
        val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var mcc = tm.networkOperator
        if (TextUtils.isEmpty(mcc)) {
            mcc = tm.simOperator
        }
        return mcc
    }

}
