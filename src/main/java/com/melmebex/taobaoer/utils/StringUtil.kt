/*
 * Stateless helpers that turn values into display text: hex encoding of bytes, trimming float text
 * to at most two decimals, blank checks, phone masking, and rendering times and durations. The
 * timestamp formatters take Unix seconds and build a new SimpleDateFormat on every call, using the
 * default time zone.
 */
package com.melmebex.taobaoer.utils

import android.annotation.SuppressLint
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

object StringUtil {
    /**
     * A negative byte is shifted into 0..255 and then split into high and low nibbles, so -1
     * becomes 255, then 15 and 15, which gives "FF".
     */
    private fun byteToHexString(b: Byte): String {
        var n = b.toInt()
        if (n < 0)
            n += 256
        val d1 = n / 16
        val d2 = n % 16
        return hexDigits[d1] + hexDigits[d2]
    }

    fun byteArrayToHexString(b: ByteArray): String {
        val resultSb = StringBuffer()
        for (i in b) {
            resultSb.append(byteToHexString(i))
        }
        return resultSb.toString()
    }

    /**
     * Index 0..15 maps a nibble to its upper-case hex digit.
     */
    private val hexDigits =
        arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F")

    /**
     * Rounds half up to two places, then strips trailing zeros and a trailing point: 2.5f becomes
     * "2.50" and then "2.5", while 3.0f becomes "3.00", then "3." and finally "3".
     */
    fun floatStr(f: Float): String {
        var s = f.toString()
        if (s.indexOf(".") > 0) {
            val b = BigDecimal(s.toDouble())
            s = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            s = s.replace("0+$".toRegex(), "")//去掉多余的0
            s = s.replace("[.]$".toRegex(), "")//如最后一位是.则去掉
        }
        return s
    }

    /**
     * Returns "" for null or for text with no "http" anywhere in it; otherwise the input comes
     * back unchanged.
     */
    fun imgUrl(url: String?): String {
        var s: String = url ?: ""
        if (s == "" || s.indexOf("http") == -1) s = ""
        return s
    }

    /**
     * Cuts at the last "市", dropping it and everything after it; text without that character is
     * returned as is.
     */
    fun cityStr(str: String): String {
        var s = str
        val b = s.lastIndexOf("市")
        if (b != -1) s = s.substring(0, b);
        return s
    }

    /**
     * Seconds are multiplied by 1000 for Date; the pattern puts two spaces between date and time.
     */
    fun timeStr(num: Long): String {
        @SuppressLint("SimpleDateFormat") val myFmt = SimpleDateFormat("yyyy-MM-dd  HH:mm")
        return myFmt.format(Date(num * 1000)).toString()
    }

    fun timeStrMin(num: Long): String {
        @SuppressLint("SimpleDateFormat") val myFmt = SimpleDateFormat("MM/dd  HH:mm")
        return myFmt.format(Date(num * 1000)).toString()
    }

    fun timeStrSecond(num: Long): String {
        @SuppressLint("SimpleDateFormat") val myFmt = SimpleDateFormat("HH:mm")
        return myFmt.format(Date(num * 1000)).toString()
    }

    /**
     * With no argument, the current time is formatted, with seconds and a single space.
     */
    fun timeStr(): String {
        @SuppressLint("SimpleDateFormat") val myFmt =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return myFmt.format(Date()).toString()
    }

    fun dateStr(time: Long): String {
        @SuppressLint("SimpleDateFormat") val myFmt2 =
            SimpleDateFormat("yyyy-MM-dd")
        return myFmt2.format(Date(time * 1000)).toString()
    }

    /**
     * Returns milliseconds, not the seconds the formatters above take; text that cannot be parsed
     * gives 0.
     */
    fun parseTime(time: String): Long {
        @SuppressLint("SimpleDateFormat") val myFmt =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            val date = myFmt.parse(time)
            return date.time
        } catch (e: Exception) {
            return 0
        }
    }

    fun subStr(stringToFormat: String, i: Int): String {
        if (stringToFormat.length > i) {

        }
        return stringToFormat

    }

    fun getEncodePhone(phone: String?): String? {
        val regex = "(\\d{3})\\d{4}(\\d{4})"
        // Masks the middle four digits of each 3+4+4 digit run, so "12345678901" becomes
        // "123****8901"; the pattern is unanchored, and null stays null.
        return phone?.replace(regex.toRegex(), "$1****$2")
    }

    /**
     * 比较字符串是否为空
     */
    fun isEmpty(str: CharSequence?): Boolean {
        // Whitespace-only text counts as empty, as does the literal "null", which must match
        // exactly, with no trimming.
        return str == null || "" == str.trim() || "null" == str
    }

    /**
     * Splits a millisecond duration into hours, minutes and seconds and pads each part below 10
     * with a leading zero; hours are not wrapped at 24. For example, 3725000 ms gives 1 h, 2 min
     * and 5 s, printed as "01:02:05".
     */
    fun formatTime(millis: Long): String {
        // 总小时数
        val hours = (millis / 1000 / 60 / 60).toInt()
        // 剩余分钟数
        val minutes = ((millis - hours * 60 * 60 * 1000L) / 1000 / 60).toInt()
        // 剩余秒数
        val second = ((millis - (hours * 60 * 60 * 1000L + minutes * 60 * 1000)) / 1000).toInt()
        if (hours < 10) {
            if (minutes < 10) {
                if (second < 10) {
                    return "0$hours:0$minutes:0$second"
                } else {
                    return "0$hours:0$minutes:$second"
                }
            } else {
                if (second < 10) {
                    return "0$hours:$minutes:0$second"
                } else {
                    return "0$hours:$minutes:$second"
                }
            }
        } else {
            if (minutes < 10) {
                if (second < 10) {
                    return "$hours:0$minutes:0$second"
                } else {
                    return "$hours:0$minutes:$second"
                }
            } else {
                if (second < 10) {
                    return "$hours:$minutes:0$second"
                } else {
                    return "$hours:$minutes:$second"
                }
            }
        }
    }

}
