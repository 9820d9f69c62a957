/*
 * App configuration reply. Every field in d is nullable, so a key missing from the reply reads as
 * null.
 */
package com.melmebex.taobaoer.bean

class ConfigBean : BaseBean() {
    var d: D? = null

    class D {
        var defaultShareCode: String? = null
        var incomeRatio: Float? = null
        var kefuwx: String? = null
        var downloadUrl: String? = null
        var shareUrl: String? = null
        var jinE: Int? = null
        var pddminiApp: String? = null
    }
}
