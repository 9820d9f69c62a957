/*
 * Gson wrappers that print parse errors and carry on instead of throwing.
 */
package com.melmebex.taobaoer.utils

import com.google.gson.Gson
import com.google.gson.JsonParser

object JsonUtil {
    private val gson = Gson()

    /**
     * 解析失败返回 null
     */
    @JvmStatic
    fun <T> jsonToBean(json: String?, clazz: Class<T>): T? = try {
        // Null or empty JSON also yields null, as Gson returns null for both.
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * 把 JSON 数组逐项解析后追加到 list
     */
    @JvmStatic
    fun <T> json2List(clazz: Class<T>, list: MutableList<T>, json: String?) {
        try {
            // Items parsed before a failing one stay in the list; input that is not an array adds
            // nothing.
            JsonParser.parseString(json).asJsonArray.forEach { list.add(gson.fromJson(it, clazz)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
