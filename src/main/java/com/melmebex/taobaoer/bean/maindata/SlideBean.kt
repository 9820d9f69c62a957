/*
 * The outer class only namespaces D, which holds one carousel picture URL.
 */
package com.melmebex.taobaoer.bean.maindata

import java.io.Serializable

/**
 * 轮播图
 */
class SlideBean {
    class D : Serializable {
        var picUrl: String? = null
    }
}
