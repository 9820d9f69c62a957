/*
 * Helpers for building request bodies with the stored token, checking the network, producing
 * random codes and masked numbers, and joining goods ids.
 */
package com.melmebex.taobaoer.utils

import android.content.Context
import android.net.ConnectivityManager
import com.melmebex.taobaoer.bean.ShopDetailsBean
import org.json.JSONObject
import java.util.Random

/**
 * 接口请求体：参数加上登录令牌 t
 */
fun getRequestJson(context: Context, map: Map<*, *>): String {
    // Keys and values go through JSONObject; for example a=1 with stored token abc gives a JSON
    // object holding a=1 and t=abc.
    val json = JSONObject(map)
    val token = SharePrenerceUtil.getStrData(context, "token")
    // Without a stored token the t field is left out entirely.
    if (token.isNotEmpty()) json.put("t", token)
    return json.toString()
}

fun isConnected(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // False when there is no active network, as well as when it is not connected.
    return cm.activeNetworkInfo?.isConnected == true
}

private val random = Random()

/**
 * 随机邀请码，如 rbwpn2tq
 */
fun getRandomCode(): String {
    val chars = "abcdefghijklmnopqrstuvwxyz0123456789"
    // Eight characters, each picked uniformly from the 36 letters and digits.
    return (1..8).map { chars[random.nextInt(chars.length)] }.joinToString("")
}

/**
 * 随机的打码手机号，如 138****1234
 */
fun getRandomTel(): String {
    val prefixes = arrayOf("130", "135", "138", "150", "158", "186", "189")
    // %04d pads the number to four digits, so 42 becomes 0042.
    return prefixes[random.nextInt(prefixes.size)] + "****" + String.format("%04d", random.nextInt(10000))
}

/**
 * 商品 numIid 串：逗号分隔，asJson 时为 JSON 数组
 */
fun getNumIidList(list: List<ShopDetailsBean>, asJson: Boolean): String {
    // Goods without a numIid are skipped, so the result may be shorter than the list.
    val ids = list.mapNotNull { it.numIid }
    return if (asJson) org.json.JSONArray(ids).toString() else ids.joinToString(",")
}
