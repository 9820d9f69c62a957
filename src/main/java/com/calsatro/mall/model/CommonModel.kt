/*
 * Wraps two requests made through the inherited retrofit client. The first is a callback-based
 * detain request, and the second is a suspending cart count. Both send the stored token and client
 * "android". The count also sends the device guid, and it is requested only when the stored
 * isLogin flag is true. The count bridges the callback request into a coroutine by resuming the
 * continuation on every path, with 0 as the fallback.
 */
package com.calsatro.mall.model

import android.content.Context
import android.os.Bundle
import cn.gardelin.util.DeviceUtil
import com.google.gson.Gson
import com.calsatro.mall.model.entity.ShoppingCartListBean
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.net.RetrofitClient
import com.calsatro.mall.api.ApiPaths
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.evvarel.utilslibrary.utils.NumberUtils
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.FormBody
import kotlin.coroutines.resume

class CommonModel(context: Context) : BasicModel(context) {


    fun getDetain(callback: BaseMallCallback) {
        val params = HashMap<String, String>()
        params["token"] = SharePrenerceUtil.getStrData(context, "token")
        params["client"] = "android"
        val extras = Bundle()
        // The method name travels in a Bundle alongside the params.
        extras.putString("method", "getDetain")
        retrofit.request(ApiPaths.DETAIN, params, extras, callback)
    }

    /**
     * Suspends until the cart request answers or the login check fails, so callers must run it
     * inside a coroutine.
     */
    suspend fun getShoppingCartCount() = suspendCancellableCoroutine<Int> { continuation ->
        var amount = 0
        if (SharePrenerceUtil.getBolData(context, "isLogin")) {
            val builder = FormBody.Builder()
            builder.add("token", SharePrenerceUtil.getStrData(context, "token"))
            builder.add("client", "android")
            builder.add("guid", DeviceUtil.getGuid(context))
            val formBody = builder.build()
            retrofit.request(ApiPaths.CART_LIST, formBody, object : RetrofitClient.SimpleRequestCallback {
                override fun onSuccess(result: String) {
                    try {
                        val shoppingCartBean = Gson().fromJson<ShoppingCartListBean>(result, ShoppingCartListBean::class.java)
                        // Sum the goods_num of every product in every store
                        for (cartBean in shoppingCartBean.getData().cart_list) {
                            val commodityBeens = cartBean.data
                            for (commodityBeen in commodityBeens) {
                                // goods_num arrives as a string, and 0 is passed as the parseInt
                                // fallback. For example, one store with "2" and "3" plus another
                                // with "1" gives 6.
                                amount += NumberUtils.parseInt(commodityBeen.goods_num,0)
                            }
                        }
                        continuation.resume(amount)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        continuation.resume(0)
                    }
                }

                override fun onError(result: String) {
                    // A failed request also yields 0, which the caller cannot tell apart from an
                    // empty cart.
                    continuation.resume(0)
                }
            })
        } else {
            // When not logged in, no request is sent and amount is still 0.
            continuation.resume(amount)
        }
    }
}
