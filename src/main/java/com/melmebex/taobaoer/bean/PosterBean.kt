/*
 * Poster templates listed in d.l; width, x and y default to 0 when a template leaves them out.
 */
package com.melmebex.taobaoer.bean

/**
 * 海报模板：底图 url，二维码边长 width，二维码位置 (x, y)
 */
class PosterBean : BaseBean() {
    var d: D? = null

    class D {
        var l: List<Poster>? = null
    }

    class Poster {
        var url: String? = null
        var width: Int = 0
        var x: Int = 0
        var y: Int = 0
    }
}
