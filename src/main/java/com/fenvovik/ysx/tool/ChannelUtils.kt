/*
 * Finds the app's distribution channel name. It asks the Walle channel reader first, then the
 * UMENG_CHANNEL manifest meta-data, and returns "test" only when the final value is null.
 */
package com.fenvovik.ysx.tool

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import com.meituan.android.walle.WalleChannelReader

object ChannelUtils {

    fun getChannelName(context: Context): String {
        var channelName: String? = ""
        val result="test"
        try {
            if (TextUtils.isEmpty(channelName)) {
                channelName = WalleChannelReader.getChannel(context)
                if (TextUtils.isEmpty(channelName)) {
                    val appInfo = context.packageManager
                        .getApplicationInfo(context.packageName,
                                PackageManager.GET_META_DATA)
                    // Reached only when Walle gave null or empty. A missing key makes getString
                    // return null, which the return below turns into "test".
                    channelName = appInfo.metaData.getString("UMENG_CHANNEL")
                }
            }
        } catch (t: Throwable) {
            // 出错时使用已读取到的渠道名
        }
        return channelName ?: result
    }
}
