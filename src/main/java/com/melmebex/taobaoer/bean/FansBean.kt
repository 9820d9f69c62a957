/*
 * Fans reply. Unlike the other BaseBean subclasses here, its payload sits under data, and it
 * carries its own success flag besides the inherited flags.
 */
package com.melmebex.taobaoer.bean

/**
 * 粉丝列表：items 为本页粉丝，surplusNum 为剩余邀请次数
 */
class FansBean : BaseBean() {
    var success: Boolean? = null
    var data: Data? = null

    class Data {
        var items: List<Item>? = null
        var surplusNum: Int? = null
    }

    class Item {
        var imUsername: String? = null
        var userId: String? = null
        var nickName: String? = null
        var headerPic: String? = null
    }
}
