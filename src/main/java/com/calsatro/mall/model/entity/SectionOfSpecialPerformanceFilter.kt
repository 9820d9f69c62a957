/*
 * Entry for a sectioned filter list that is either an item row wrapping a new filter item or a
 * header row. Three string arguments pick the item constructor, and two strings pick the header.
 * Neither constructor sets isExpand.
 */
package com.calsatro.mall.model.entity

import com.chad.library.adapter.base.entity.SectionEntity

class SectionOfSpecialPerformanceFilter : SectionEntity<SectionOfSpecialPerformanceFilterItem> {

    var categoryName = ""
    var isExpand = false
    var isExpandable = false

    constructor(category: String, key: String, name: String, isVisible: Boolean = true) : super(SectionOfSpecialPerformanceFilterItem()) {
        t.category = category
        t.key = key
        t.name = name
        t.visible = isVisible
    }

    constructor(categoryName: String, headerName: String, isExpandable: Boolean = false) : super(true, headerName) {
        this.categoryName = categoryName
        this.isExpandable = isExpandable
    }
}
