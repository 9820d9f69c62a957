/*
 * Holds filter groups, each with a key, a name and an option list. All values start as empty
 * strings or empty lists.
 */
package com.calsatro.mall.model.entity

import java.io.Serializable

/**
 * 专场筛选项：每组的 key 为筛选参数名（market、category、color_style、new_flag、price）
 */
class SpecialPerformanceFilterBean : Serializable {
    var data = listOf<GroupBean>()

    class GroupBean : Serializable {
        var key = ""
        var name = ""
        var list = listOf<OptionBean>()
    }

    class OptionBean : Serializable {
        var key = ""
        var name = ""
    }
}
