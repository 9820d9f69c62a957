/*
 * Reply wrapper; level is null when the reply leaves it out.
 */
package com.melmebex.taobaoer.bean

/**
 * 店主配置：level 为店主等级
 */
class DsConfigBean : BaseBean() {
    var d: D? = null

    class D {
        var level: Int? = null
    }
}
