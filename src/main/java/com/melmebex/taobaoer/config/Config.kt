/*
 * Tells whether the installed package is debuggable by testing the FLAG_DEBUGGABLE bit in the
 * running application's info flags, through one shared debugFlag.
 */
package com.melmebex.taobaoer.config

import android.content.pm.ApplicationInfo
import com.melmebex.taobaoer.TaobaoerApplication

object Config {
    val debugFlag = DebugFlag()

    /**
     * 调试版本（可调试的安装包）
     */
    class DebugFlag {
        fun isEnabled(): Boolean =
                TaobaoerApplication.getInstance().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}
