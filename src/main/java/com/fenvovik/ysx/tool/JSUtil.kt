/*
 * Escapes text for a single-quoted JavaScript string literal sent through a javascript: URL.
 * Quotes, backslashes, line breaks and the two line separators get backslash escapes, and %
 * becomes %25.
 */
package com.fenvovik.ysx.tool

object JSUtil {

    /**
     * 转义为可放入 javascript: URL 中单引号字符串的内容
     */
    fun toJsString(text: String): String {
        // For example, a'b%c becomes a\'b%25c.
        val builder = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                '\\' -> builder.append("\\\\")
                '\'' -> builder.append("\\'")
                '"' -> builder.append("\\\"")
                '\r' -> builder.append("\\r")
                '\n' -> builder.append("\\n")
                '\u2028' -> builder.append("\\u2028")
                '\u2029' -> builder.append("\\u2029")
                // loadUrl 会对 % 做 URL 解码
                '%' -> builder.append("%25")
                else -> builder.append(c)
            }
        }
        return builder.toString()
    }
}
