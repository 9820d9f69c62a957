package com.calsatro.mall.net

/**
 * 下载回调：succ 收到文件内容，fail 收到错误信息
 */
interface ImageCallback {
    fun succ(bs: ByteArray?)

    fun fail(s: String?)
}
