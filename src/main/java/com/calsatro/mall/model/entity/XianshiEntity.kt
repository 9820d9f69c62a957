/*
 * Plain data holder with three nullable strings, each null until set.
 */
package com.calsatro.mall.model.entity

/**
 * 限时专场
 */
class XianshiEntity {
    var xianshi_id: String? = null
    var special_banner_mobile: String? = null
    var xianshi_explain: String? = null
}
