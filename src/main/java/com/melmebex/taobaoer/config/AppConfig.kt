package com.melmebex.taobaoer.config

import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.utils.SharePrenerceUtil

/**
 * 应用配置：身份为批发（true）或代购（false），存于偏好 "isWholesale"
 */
object AppConfig {
    fun setWholesale(wholesale: Boolean) {
        SharePrenerceUtil.saveBolData(TaobaoerApplication.getInstance(), "isWholesale", wholesale)
    }
}
