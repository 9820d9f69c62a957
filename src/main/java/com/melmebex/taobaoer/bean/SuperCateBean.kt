/*
 * Three-level category tree. d.l holds the first-level categories, each other list holds the level
 * below, and each third-level entry ends with a name and an image.
 */
package com.melmebex.taobaoer.bean

/**
 * 超级分类：一级分类（id）下的二级分类，二级下的三级分类（名称和图片）
 */
class SuperCateBean : BaseBean() {
    var d: D? = null

    class D {
        var l: List<FirstCateBean>? = null
    }

    class FirstCateBean {
        var id: String? = null
        var name: String? = null
        var other: List<SecondCateBean>? = null
    }

    class SecondCateBean {
        var name: String? = null
        var other: List<ThirdCateBean>? = null
    }

    class ThirdCateBean {
        var name: String? = null
        var cateimg: String? = null
    }
}
