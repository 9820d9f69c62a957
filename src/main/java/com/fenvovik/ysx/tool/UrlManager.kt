/*
 * Splits URLs into scheme and host with regular expressions and rewrites the scheme of URLs on the
 * home host. fixInnerDomainProtocol builds on getDomain and getProtocol, comparing each URL
 * against the hard-coded home URL.
 */
package com.fenvovik.ysx.tool

import java.util.regex.Pattern

object UrlManager {
    fun getProtocol(url: String): String {
        val pattern = Pattern.compile(".*?//")
        val matcher = pattern.matcher(url)
        return if (matcher.find()) { // 使用find()方法查找第一个匹配的对象
            matcher.group(0) // 使用group()方法返回第一个匹配的对象
        } else ""
    }

    /**
     * 获取域名
     */
    fun getDomain(url: String): String {
        val pattern = Pattern.compile("(?<=https?://).*?(?=/|$)")
        val matcher = pattern.matcher(url)
        return if (matcher.find()) {
            matcher.group(0)
        } else ""
    }

    fun fixInnerDomainProtocol(url: String): String {
        //===============对请求内部域名改为合适的协议=====================
        val urlDomain =getDomain(url)
        val urlProtocol = getProtocol(url)
        val targetDomain =getDomain("https://shop.example/")
        val targetProtocol = getProtocol("https://shop.example/")
        return if (urlDomain == targetDomain && urlProtocol != targetProtocol) {
            url.replaceFirst(urlProtocol, targetProtocol)
        } else url
    }

}
