/*
 * Holds the channel id in memory and writes the wholesale choice to shared preferences under
 * isWholesale.
 */
package com.melmebex.taobaoer.config

import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.utils.SharePrenerceUtil

/**
 * 应用配置：身份为批发（true）或代购（false），存于偏好 "isWholesale"；首页数据所属的频道 id
 */
object AppConfig {
    var channelId: String = ""

    fun setWholesale(wholesale: Boolean) {
        // Reaches the preferences through getInstance, so it needs the application's onCreate to
        // have run first.
        SharePrenerceUtil.saveBolData(TaobaoerApplication.getInstance(), "isWholesale", wholesale)
    }
}
