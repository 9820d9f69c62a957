/*
 * The outer class only namespaces D, a serializable brand item with a picture and titles.
 */
package com.melmebex.taobaoer.bean.maindata

import java.io.Serializable

/**
 * 品牌
 */
class BrandMenuBean {
    class D : Serializable {
        var picUrl: String? = null
        var title: String? = null
        var shortTitle: String? = null
    }
}
