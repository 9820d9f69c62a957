/*
 * A mutable filter item; its strings default to empty and visible defaults to true.
 */
package com.calsatro.mall.model.entity

/**
 * 筛选项：所属组（筛选参数名）、取值、名称、是否显示（收起的组只显示前几项）
 */
class SectionOfSpecialPerformanceFilterItem {
    var category = ""
    var key = ""
    var name = ""
    var visible = true
}
