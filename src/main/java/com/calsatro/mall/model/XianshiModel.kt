/*
 * getXianshiList is callback-based like the other models, while the special-sale lists are suspend
 * functions built on fetch. fetch posts a form with the stored token plus each non-null pair. It
 * resumes with the Gson-parsed body when code is 200 and with an IOException otherwise. Callers of
 * the list functions must catch IOException, and only getSpecialPerformanceFilter turns it into
 * null.
 */
package com.calsatro.mall.model

import android.content.Context
import android.os.Bundle
import com.calsatro.mall.api.ApiPaths
import com.calsatro.mall.model.entity.SpecialPerformanceFilterBean
import com.calsatro.mall.model.entity.SpecialPerformanceFilterListBean
import com.calsatro.mall.model.entity.SpecialTimePerformanceListBean
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.net.RetrofitClient
import com.google.gson.Gson
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.FormBody
import org.json.JSONObject
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 限时折扣与专场。专场接口返回 {"code":200,"data":...}，出错时抛出异常
 */
class XianshiModel(context: Context) : BasicModel(context) {

    fun getXianshiList(params: MutableMap<String, String>, bundle: Bundle, callback: BaseMallCallback) {
        // Overwrites method in the caller's bundle. The params are sent as given, with no token or
        // client added.
        bundle.putString("method", "getXianshiList")
        retrofit.post(ApiPaths.XIANSHI_LIST_URL, params, bundle, callback)
    }

    suspend fun getSpecialTimePerformanceList(page: String, xianshiId: String, sortRule: String, sortType: String) =
        fetch(ApiPaths.SPECIAL_TIME_PERFORMANCE_LIST_URL, SpecialTimePerformanceListBean::class.java,
            "page" to page, "xianshi_id" to xianshiId, "sort_rule" to sortRule, "sort_type" to sortType)

    suspend fun getSpecialKeywordsPerformanceList(page: String, keywords: String, specialTag: String, sortRule: String, sortType: String) =
        fetch(ApiPaths.SPECIAL_KEYWORDS_PERFORMANCE_LIST_URL, SpecialKeywordsPerformanceListBean::class.java,
            "page" to page, "keywords" to keywords, "special_tag" to specialTag, "sort_rule" to sortRule, "sort_type" to sortType)

    /** 筛选项；失败时为 null */
    suspend fun getSpecialPerformanceFilter(): SpecialPerformanceFilterBean? = try {
        fetch(ApiPaths.SPECIAL_PERFORMANCE_FILTER_URL, SpecialPerformanceFilterBean::class.java)
    } catch (e: IOException) {
        null
    }

    /**
     * xianshiId is the only nullable argument here, and a null value leaves xianshi_id out of the
     * form.
     */
    suspend fun getSpecialPerformanceFilterList(
        page: String, xianshiId: String?, sortRule: String, sortType: String, market: String, category: String,
        colorStyle: String, newFlag: String, price: String, minPrice: String, maxPrice: String
    ) = fetch(ApiPaths.SPECIAL_PERFORMANCE_FILTER_LIST_URL, SpecialPerformanceFilterListBean::class.java,
        "page" to page, "xianshi_id" to xianshiId, "sort_rule" to sortRule, "sort_type" to sortType, "market" to market,
        "category" to category, "color_style" to colorStyle, "new_flag" to newFlag, "price" to price,
        "min_price" to minPrice, "max_price" to maxPrice)

    private suspend fun <T> fetch(url: String, type: Class<T>, vararg params: Pair<String, String?>): T =
        suspendCancellableCoroutine { continuation ->
            val body = FormBody.Builder().add("token", SharePrenerceUtil.getStrData(context, "token"))
            // Null values are skipped rather than sent as empty fields.
            params.forEach { (key, value) -> if (value != null) body.add(key, value) }
            retrofit.post(url, body.build(), object : RetrofitClient.SimpleRequestCallback {
                override fun onSuccess(result: String) {
                    val json = JSONObject(result)
                    // Code 200 parses the whole body into type, whose fields must match top-level
                    // keys such as data. Any other code, e.g. {"code":400,"error":"x"}, resumes
                    // with IOException("x"). A missing code counts as 0, and a missing error gives
                    // an empty message.
                    if (json.optInt("code") == 200) continuation.resume(Gson().fromJson(result, type))
                    else continuation.resumeWithException(IOException(json.optString("error")))
                }

                override fun onError(result: String) {
                    // Transport failures surface with the raw error text as the exception message.
                    continuation.resumeWithException(IOException(result))
                }
            })
        }
}
