/*
 * Retrofit declarations for two calls to mobile/index.php, where the act and op values choose the
 * action. One is a GET with query parameters whose response is parsed into a guide-image bean. The
 * other is a form POST that claims a coupon and returns the raw body unparsed.
 */
package com.fenvovik.ysx.api

import com.fenvovik.ysx.bean.LauncherGuideImageBean

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PhpApi {
    @GET("mobile/index.php")
    fun getLauncherGuideImage(
        @Query("act") act: String,
        @Query("op") op: String,
        @Query("platform") platform: String,
        @Query("img_type") imgType: String
    ): Call<LauncherGuideImageBean>

    @FormUrlEncoded
    @POST("mobile/index.php")
    fun receiveCoupon(
        @Field("act") act: String,
        @Field("op") op: String,
        @Field("client") client: String,
        @Field("vid") vid: String,
        @Field("token") token: String
    ): Call<ResponseBody>
}
