package com.melmebex.taobaoer.common

import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.utils.SharePrenerceUtil

/**
 * 当前用户状态
 */
object DemoHelper {
    /**
     * 是否会员（已登录的用户）
     */
    fun isMemberUser(): Boolean = SharePrenerceUtil.getBolData(TaobaoerApplication.getInstance(), "isLogin")
}
