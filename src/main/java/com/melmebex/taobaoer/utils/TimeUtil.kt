/*
 * Turns a past Date into a coarse relative-age label. It uses millisecond unit sizes computed once
 * in init and picks the largest unit the elapsed time exceeds.
 */
package com.melmebex.taobaoer.utils

import java.util.Date

object TimeUtil {
     private var minute:Long
     private var hour:Long
     private var day:Long
     private var month:Long
     private var year:Long

    init {
        minute = (1 * 60 * 1000).toLong()
        hour = 60 * minute
        day = 24 * hour
        // Months are fixed at 31 days and a year at 12 such months (372 days), so the labels are
        // approximate.
        month = 31 * day
        year = 12 * month
    }

    fun getTimeFormatText(date: Date?): String? {
        if (date == null) {
            return null
        }

        // A future date gives a negative diff, which fails every check and falls through to the
        // last label.
        val diff = Date().time - date.getTime()

        // Comparisons are strict and division truncates. Exactly 3,600,000 ms is not greater than
        // hour, so it yields "60 分钟前", while 90 minutes yields "1 个小时前".
        if (diff > year) {
            return (diff / year).toString() + "年前"
        }
        if (diff > month) {
            return (diff / month).toString() + "个月前"
        }
        if (diff > day) {
            return (diff / day).toString() + "天前"
        }
        if (diff > hour) {
            return (diff / hour).toString() + "个小时前"
        }
        if (diff > minute) {
            return (diff / minute).toString() + "分钟前"
        }
        return "刚刚"
    }



}
