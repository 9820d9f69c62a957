/*
 * Wraps the Retrofit interface for the PHP server in suspend functions, so coroutine callers can
 * wait for results without callbacks. The constructor builds one Retrofit instance against the PHP
 * base URL and creates the API proxy once; both methods reuse it. Each method enqueues an
 * asynchronous call and resumes the suspended coroutine from the Retrofit callback. Neither method
 * throws to its caller: network errors, unsuccessful HTTP statuses and parse errors all become a
 * null result or a false flag.
 */
package com.fenvovik.ysx.model

import android.content.Context
import com.fenvovik.ysx.api.PhpApi
import com.fenvovik.ysx.bean.LauncherGuideImageBean
import com.fenvovik.ysx.constant.ApiConstant
import com.evvarel.retrofitutil.RetrofitBuilder
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import kotlin.coroutines.resume

/**
 * Only the application context is handed to the builder, so a passed-in Activity is not kept by
 * this object's fields.
 */
class PhpModel(tempContext: Context) {
    private val retrofit: Retrofit
    private val phpApi: PhpApi


    init {
        retrofit = RetrofitBuilder()
            .baseUrl(ApiConstant.BASE_URL_PHP)
            .build(tempContext.applicationContext)
        phpApi = retrofit.create(PhpApi::class.java)

    }


    /**
     * Sends the fixed route values with the given platform and resumes with the parsed body, or
     * with null on transport failure, a non-2xx status or an empty body.
     */
    suspend fun getLauncherGuideImage(
        platform: String
    ): LauncherGuideImageBean? = suspendCancellableCoroutine { cont ->

        phpApi.getLauncherGuideImage(
            "app_img",
            "index",
            platform,
            "1"
        ).enqueue(object : Callback<LauncherGuideImageBean> {
            override fun onFailure(call: Call<LauncherGuideImageBean>, t: Throwable) {
                t.printStackTrace()
                cont.resume(null)
            }

            override fun onResponse(
                call: Call<LauncherGuideImageBean>,
                response: Response<LauncherGuideImageBean>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    val launchImageBean = response.body()
                    cont.resume(launchImageBean)
                } else {
                    cont.resume(null)
                }


            }

        })


    }

    /**
     * Resolves to (success flag, message). For example, a body of {"code":200} gives (true, fixed
     * success text), and {"code":500,"error":"x"} gives (false, "x").
     */
    suspend fun receiveCoupon(
        vid: String,
        token: String
    ): Pair<Boolean, String> = suspendCancellableCoroutine { cont ->

        phpApi.receiveCoupon("voucher", "voucherexchange", "android", vid, token)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.printStackTrace()
                    // A transport failure yields false with no message text, unlike the HTTP and
                    // parse failure paths below.
                    cont.resume(Pair(false, ""))
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        val body = response.body()
                        if (response.isSuccessful && body != null) {
                            // string() consumes the response stream, so the body can be read only
                            // once.
                            val jsonStr = body.string()
                            val jSONObject = JSONObject(jsonStr)
                            // getInt throws if "code" is missing or not numeric; the catch below
                            // turns that into the generic failure pair.
                            val code = jSONObject.getInt("code")
                            if (code == 200) {
                                cont.resume(Pair(true, "领取成功"))
                            } else {
                                cont.resume(Pair(false, jSONObject.getString("error")))
                            }
                        } else {
                            cont.resume(Pair(false, "领取失败"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        cont.resume(Pair(false, "领取失败"))
                    }
                }
            })


    }


}
