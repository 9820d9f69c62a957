/*
 * Each endpoint method posts a body to AppConfig.BASE_URL + "ppx/" + its route name through one
 * shared OkHttpClient, without blocking the caller. A reply with a success status is parsed by
 * Gson into the bean class given for that route and handed to the attached view's onSuc on the
 * main thread. Network failures, error statuses and parse errors all go to onError instead. The
 * view is read only when a result is delivered, so attachView and detachView decide who receives a
 * reply that is already on its way.
 */
package com.melmebex.taobaoer.presenter

import android.os.Handler
import android.os.Looper
import com.calsatro.mall.util.AppConfig
import com.google.gson.Gson
import com.melmebex.taobaoer.base.BaseContract
import com.melmebex.taobaoer.base.IPPXView
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.ConfigBean
import com.melmebex.taobaoer.bean.DsConfigBean
import com.melmebex.taobaoer.bean.FansBean
import com.melmebex.taobaoer.bean.FileUploadResponseBean
import com.melmebex.taobaoer.bean.HomeBean
import com.melmebex.taobaoer.bean.InviteBlankBean
import com.melmebex.taobaoer.bean.LoginBean
import com.melmebex.taobaoer.bean.OauthBean
import com.melmebex.taobaoer.bean.PosterBean
import com.melmebex.taobaoer.bean.SuperCateBean
import com.melmebex.taobaoer.bean.UserBean
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * 账户类接口：POST <服务器>/ppx/<接口名>，请求体为 getRequestJson 生成的 JSON，
 * 应答解析为对应的 BaseBean 后在主线程交给页面的 onSuc，网络或解析异常交给 onError
 */
class PPXPresenter : BaseContract.BasePresenter {
    /**
     * Read on the main thread when a callback is delivered, not when the request starts: detaching
     * between send and reply drops the result, and attaching again before the reply arrives (as
     * GoodsShareActivity does) receives it.
     */
    private var view: IPPXView? = null

    override fun attachView(view: BaseContract.BaseView) {
        // The cast throws ClassCastException for a view that does not implement IPPXView, so only
        // such views can attach.
        this.view = view as IPPXView
    }

    override fun detachView() {
        view = null
    }

    fun login(json: String) = post("login", json, LoginBean::class.java)

    fun oauthLogin(json: String) = post("oauthLogin", json, OauthBean::class.java)

    fun register(json: String) = post("register", json, LoginBean::class.java)

    fun oauthRegister(json: String) = post("oauthRegister", json, OauthBean::class.java)

    fun getConfig(json: String) = post("getConfig", json, ConfigBean::class.java)

    fun forgetPassword(json: String) = post("forgetPassword", json, BaseBean::class.java)

    fun bindCode(json: String) = post("bindCode", json, BaseBean::class.java)

    fun getUserInfo(json: String) = post("getUserInfo", json, UserBean::class.java)

    fun updateUserInfo(json: String) = post("updateUserInfo", json, BaseBean::class.java)

    /**
     * Takes a ready RequestBody, so the caller picks the content type (for example a multipart
     * form) instead of the JSON wrapper.
     */
    fun uploadAvatar(body: RequestBody) = post("uploadAvatar", body, FileUploadResponseBean::class.java)

    fun loadFansList(json: String) = post("loadFansList", json, FansBean::class.java)

    fun requestInviteBlank(json: String) = post("requestInviteBlank", json, InviteBlankBean::class.java)

    fun loadData(json: String) = post("loadData", json, SuperCateBean::class.java)

    fun loadGoodsList(json: String) = post("loadGoodsList", json, HomeBean::class.java)

    fun getFavoriteList(json: String) = post("getFavoriteList", json, HomeBean::class.java)

    fun deleteFavorites(json: String) = post("deleteFavorites", json, BaseBean::class.java)

    fun requestPoster(json: String) = post("requestPoster", json, PosterBean::class.java)

    fun getDsConfig(json: String) = post("getDsConfig", json, DsConfigBean::class.java)

    fun getPosterList(json: String) = post("getPosterList", json, PosterBean::class.java)

    /**
     * Wraps the JSON string as an application/json UTF-8 body and delegates to the RequestBody
     * overload, so both kinds of body share one dispatch path.
     */
    fun post(name: String, json: String, type: Class<out BaseBean>) =
            post(name, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json), type)

    fun post(name: String, body: RequestBody, type: Class<out BaseBean>) {
        // For route "login" the URL is AppConfig.BASE_URL followed by "ppx/login", so BASE_URL
        // must end with a slash.
        val request = Request.Builder().url(AppConfig.BASE_URL + "ppx/" + name).post(body).build()
        // OkHttp runs callbacks on its own worker threads, so results are posted through a Handler
        // on the main looper before any view is touched.
        val main = Handler(Looper.getMainLooper())
        // enqueue returns at once; the method itself returns Unit and the outcome arrives only
        // through the view callbacks.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { view?.onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // A status outside 200 to 299, such as 500, becomes an IOException with the
                    // message "HTTP 500" and reaches onError the same way a network failure does.
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                    // The !! throws when the reply has no body; that, a Gson syntax error and any
                    // other exception all land in the catch. An empty body or a literal JSON null
                    // parses to null, which onSuc then receives.
                    val bean = gson.fromJson(response.body()!!.string(), type)
                    main.post { view?.onSuc(bean) }
                } catch (e: Exception) {
                    main.post { view?.onError(e) }
                }
            }
        })
    }

    /**
     * One client and one Gson are shared by every presenter instance, so the client's connection
     * pool and threads are reused across screens.
     */
    companion object {
        private val client = OkHttpClient()
        private val gson = Gson()
    }
}
