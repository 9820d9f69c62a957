/*
 * Exposes ChannelUtils.getChannelName to Java callers as a static method through @JvmStatic.
 */
package com.calsatro.mall.helper

import android.content.Context
import com.fenvovik.ysx.tool.ChannelUtils

/**
 * 渠道号：即应用的渠道名
 */
class ChannelCodeUtil {
    companion object {
        @JvmStatic
        fun getChannelCode(context: Context): String = ChannelUtils.getChannelName(context)
    }
}
