/*
 * Wraps the mall's red-packet and medal features: it opens the two H5 pages in WebActivity and
 * calls the reward, statistics and location endpoints through RetrofitClient. Every request reads
 * the user's uid from the stored "userData" and sends it as the integer "userId" in a JSON body.
 * Fire-and-forget calls post without a callback. Suspend calls turn a SimpleRequestCallback into
 * one coroutine result and fall back to false, null or 0 on any error or parse failure. Some calls
 * also require the stored "isLogin" flag to be true before they touch the network.
 */
package com.calsatro.mall.model

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.calsatro.mall.api.ApiPaths
import com.calsatro.mall.util.AppConfig
import com.calsatro.mall.net.RetrofitClient
import com.melmebex.taobaoer.ui.activity.WebActivity
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import okhttp3.MediaType
import okhttp3.RequestBody
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jetbrains.anko.doAsync
import org.json.JSONObject

class RedPacketModel {

    /**
     * Turns the stored uid string into the numeric userId the endpoints receive. Any parse failure
     * becomes 0: for example "", "12a" or an out-of-range value such as "99999999999". In those
     * cases the request still goes out, with userId 0.
     */
    private fun safeToInt(value: String): Int {
        return try {
            value.toInt()
        } catch (e: Exception) {
            0
        }
    }

    //跳转红包H5页
    fun toRedPacketH5Page(context: Context) {
        // The query parameters are appended directly after AppConfig.H5_URL, with no separator
        // added here, followed by a hash route. With phone P this gives H5_URL +
        // "token=<token>&phone=P&type=hb#/my/task".
        var urlSb = StringBuilder().append(AppConfig.H5_URL)
        var token = SharePrenerceUtil.getStrData(context, "token")
        var userInfoBean = SharePrenerceUtil.getUserData(context, "userData")
        // If either the user data or its phone is null, the whole block is skipped and no page
        // opens, with no feedback to the caller.
        userInfoBean?.d?.phone?.let { phone ->
            urlSb.append("token=${token}").append("&phone=${phone}").append("&type=hb#/my/task")
            val intent: Intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", urlSb.toString())
            // The "exit" and "useCache" extras are read by WebActivity; both are passed as false
            // here, and the medal page below does the same.
            intent.putExtra("exit", false)
            intent.putExtra("useCache", false)
            context.startActivity(intent)
        }
    }

    //勋章墙
    fun toMedalH5Page(context: Context) {
        // Builds the page the same way as toRedPacketH5Page, differing only in the type value and
        // the route "md#/my/medalList".
        var urlSb = StringBuilder().append(AppConfig.H5_URL)
        var token = SharePrenerceUtil.getStrData(context, "token")
        var userInfoBean = SharePrenerceUtil.getUserData(context, "userData")
        userInfoBean?.d?.phone?.let { phone ->
            urlSb.append("token=${token}").append("&phone=${phone}").append("&type=md#/my/medalList")
            val intent: Intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", urlSb.toString())
            intent.putExtra("exit", false)
            intent.putExtra("useCache", false)
            context.startActivity(intent)
        }
    }

    //获取是否有未领取的红包
    suspend fun loadNotReceiveRedPacket(tempContext: Context): Boolean = suspendCoroutine { continuation ->
        val context = tempContext.applicationContext
        // Each suspend method below must call continuation.resume exactly once on every path. A
        // second resume of a suspendCoroutine continuation throws IllegalStateException, and a
        // missing one leaves the caller suspended forever.
        val retrofitClient = RetrofitClient.getInstance(context)
        val has_login = SharePrenerceUtil.getBolData(context, "isLogin")
        // Being logged out short-circuits to false without any request.
        if (!has_login) {
            continuation.resume(false)
            // This return is needed after resuming: without it the code would go on to post the
            // request and resume a second time.
            return@suspendCoroutine
        }
        val url = ApiPaths.NOT_RECEIVE_RED_PACKET_URL
        val json = JSONObject()
        // A missing user object, missing d or null uid all collapse to "" through orEmpty(), so
        // the emptiness check below covers each of them.
        val userId = SharePrenerceUtil.getUserData(context, "userData")?.d?.uid.orEmpty()
        if (TextUtils.isEmpty(userId)) {
            continuation.resume(false)
            return@suspendCoroutine
        }
        json.put("userId", safeToInt(userId))

        retrofitClient.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()),
                object : RetrofitClient.SimpleRequestCallback {
                    override fun onSuccess(result: String) {
                        try {
                            val resultJson = JSONObject(result)
                            // The result is true only when code is 0 and data.status is "1". A
                            // missing code, data or status throws inside the try and gives false.
                            // getInt also accepts a numeric string such as "0", and getString
                            // turns a numeric 1 into "1".
                            val code = resultJson.getInt("code")
                            val data = resultJson.getJSONObject("data")
                            val status = data.getString("status")
                            val resultBoolean = code == 0 && TextUtils.equals(status, "1")
                            continuation.resume(resultBoolean)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            continuation.resume(false)
                        }
                    }

                    // Transport or server failures reported by RetrofitClient resolve to false;
                    // the error text is ignored.
                    override fun onError(result: String) {
                        continuation.resume(false)
                    }

                })
    }


    //获取未领取的勋章
    suspend fun loadNotReceiveMedal(tempContext: Context): JSONObject? = suspendCoroutine { continuation ->
        val context = tempContext.applicationContext
        val retrofitClient = RetrofitClient.getInstance(context)

        val has_login = SharePrenerceUtil.getBolData(context, "isLogin")
        if (!has_login) {
            continuation.resume(null)
            return@suspendCoroutine
        }
        val url = ApiPaths.NOT_RECEIVE_MEDAL_URL
        val json = JSONObject()
        val userId = SharePrenerceUtil.getUserData(context, "userData")?.d?.uid.orEmpty()
        if (TextUtils.isEmpty(userId)) {
            continuation.resume(null)
            return@suspendCoroutine
        }
        json.put("userId", safeToInt(userId))

        retrofitClient.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()),
                object : RetrofitClient.SimpleRequestCallback {
                    override fun onSuccess(result: String) {
                        try {
                            val resultJson = JSONObject(result)
                            val code = resultJson.getInt("code")
                            // data must be a JSON array here; an object or absent value throws and
                            // resolves to null through the catch.
                            val data = resultJson.getJSONArray("data")
                            // Only element 0 is returned. Any further unreceived medals are left
                            // for a later call.
                            if (code == 0 && data.length() > 0) {
                                val value = data.getJSONObject(0)
                                continuation.resume(value)
                            } else {
                                continuation.resume(null)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            continuation.resume(null)
                        }
                    }

                    override fun onError(result: String) {
                        continuation.resume(null)
                    }

                })
    }

    //登录统计
    fun loginRecord(context: Context) {
        // Fire-and-forget: the two-argument post has no callback, so the caller gets no result.
        // Unlike the suspend queries, this method does not check the "isLogin" flag, only that a
        // uid exists.
        val retrofitClient = RetrofitClient.getInstance(context.applicationContext)
        val url = ApiPaths.TASK_RECORD_URL
        val json = JSONObject()
        val userId = SharePrenerceUtil.getUserData(context, "userData")?.d?.uid.orEmpty()
        if (TextUtils.isEmpty(userId)) return
        json.put("userId", safeToInt(userId))
        // The same TASK_RECORD_URL serves login, purchase and share records; the "code" field
        // alone tells them apart.
        json.put("code", "day_login")

        retrofitClient.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
    }

    //购买统计
    fun purchaseRecord(context: Context) {
        val retrofitClient = RetrofitClient.getInstance(context.applicationContext)
        val url = ApiPaths.TASK_RECORD_URL
        val json = JSONObject()
        val userId = SharePrenerceUtil.getUserData(context, "userData")?.d?.uid.orEmpty()
        if (TextUtils.isEmpty(userId)) return
        json.put("userId", safeToInt(userId))
        // Identical to loginRecord except for the task code "day_purchase".
        json.put("code", "day_purchase")

        retrofitClient.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
    }

    //分享统计
    suspend fun shareRecord(context: Context): Boolean = suspendCoroutine { continuation ->
        val retrofitClient = RetrofitClient.getInstance(context.applicationContext)
        val url = ApiPaths.TASK_RECORD_URL
        val json = JSONObject()
        val userId = SharePrenerceUtil.getUserData(context, "userData")?.d?.uid.orEmpty()
        if (TextUtils.isEmpty(userId)) {
            continuation.resume(false)
            return@suspendCoroutine
        }
        json.put("userId", safeToInt(userId))
        json.put("code", "day_share")

        retrofitClient.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()),
                object : RetrofitClient.SimpleRequestCallback {
                    override fun onSuccess(result: String) {
                        try {
                            val resultJson = JSONObject(result)
                            val code = resultJson.getInt("code")
                            // Only the code field is inspected. Any data in the response is
                            // ignored, and a body without an integer code resolves to false
                            // through the catch.
                            if (code == 0) {
                                continuation.resume(true)
                            } else {
                                continuation.resume(false)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            continuation.resume(false)
                        }
                    }

                    override fun onError(result: String) {
                        continuation.resume(false)
                    }

                })
    }

    //上报位置信息
    fun transmitRecord(context: Context) {
        val retrofitClient = RetrofitClient.getInstance(context.applicationContext)
        val url = ApiPaths.TRANSMIT_RECORD_URL
        val json = JSONObject()
        val userId = SharePrenerceUtil.getUserData(context, "userData")?.d?.uid.orEmpty()
        if (TextUtils.isEmpty(userId)) return
        json.put("userId", safeToInt(userId))
        // The address, city, province and country are sent as whatever strings are stored under
        // these location_ keys at call time. This method does not fetch a fresh location.
        json.put("detailAddress", SharePrenerceUtil.getStrData(context, "location_detail_address"))
        json.put("city", SharePrenerceUtil.getStrData(context, "location_city"))
        json.put("province", SharePrenerceUtil.getStrData(context, "location_province"))
        json.put("country", SharePrenerceUtil.getStrData(context, "location_country"))
        retrofitClient.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
    }

    //获取是否需要展示红包入口
    suspend fun isNeedtoShowRedPacketEntrance(tempContext: Context): Boolean = suspendCoroutine { continuation ->
        val context = tempContext.applicationContext
        val retrofitClient = RetrofitClient.getInstance(context)
        val has_login = SharePrenerceUtil.getBolData(context, "isLogin")
        if (!has_login) {
            continuation.resume(false)
            return@suspendCoroutine
        }
        val userId = SharePrenerceUtil.getUserData(context, "userData")?.d?.uid.orEmpty()
        if (TextUtils.isEmpty(userId)) {
            continuation.resume(false)
            return@suspendCoroutine
        }
        val url = ApiPaths.RED_PACKET_ENTRANCE_URL
        val json = JSONObject()
        json.put("userId", safeToInt(userId))

        retrofitClient.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()),
                object : RetrofitClient.SimpleRequestCallback {
                    override fun onSuccess(result: String) {
                        try {
                            val resultJson = JSONObject(result)
                            // code is read with getString rather than getInt, so a numeric 0 and a
                            // string "0" both compare equal to "0" here.
                            val code = resultJson.getString("code")
                            if (TextUtils.equals(code, "0")) {
                                val data = resultJson.getJSONObject("data")
                                val status = data.getString("status")
                                // Any status other than "1", including "0" or an unexpected value,
                                // gives false; only "1" shows the entrance.
                                if (TextUtils.equals(status, "1")) {
                                    continuation.resume(true)
                                } else {
                                    continuation.resume(false)
                                }
                            } else {
                                continuation.resume(false)
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            continuation.resume(false)
                        }
                    }

                    override fun onError(result: String) {
                        continuation.resume(false)
                    }

                })
    }

    //获取勋章数量
    suspend fun loadMedalCount(tempContext: Context): Int = suspendCoroutine { continuation ->
        val context = tempContext.applicationContext
        // tempContext is already reduced to its application context above, so calling
        // applicationContext again returns that same context.
        val retrofitClient = RetrofitClient.getInstance(context.applicationContext)
        val url = ApiPaths.MEDAL_COUNT_URL
        val json = JSONObject()
        val userId = SharePrenerceUtil.getUserData(context, "userData")?.d?.uid.orEmpty()
        // Without a uid, the count resolves to 0, the same value as a real zero count or any
        // failure.
        if (TextUtils.isEmpty(userId)) {
            continuation.resume(0)
            return@suspendCoroutine
        }
        json.put("userId", safeToInt(userId))
        retrofitClient.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()), object : RetrofitClient.SimpleRequestCallback {
            override fun onSuccess(result: String) {
                try {
                    val json = JSONObject(result)
                    val code = json.getInt("code")
                    // data is read as an integer before code is checked. If the body lacks an
                    // integer data field, the catch resolves to 0 even when code is 0. For
                    // example, {"code":0,"data":5} gives 5, {"code":1,"data":5} gives 0, and
                    // {"code":0} gives 0.
                    val count = json.getInt("data")
                    if (code == 0) {
                        continuation.resume(count)
                    } else {
                        continuation.resume(0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    continuation.resume(0)
                }
            }

            override fun onError(result: String) {
                continuation.resume(0)
            }
        })
    }


    //领取红包
    suspend fun receiveRedPacket(tempContext: Context): String? = suspendCoroutine { continuation ->
        val context = tempContext.applicationContext
        val retrofitClient = RetrofitClient.getInstance(context)
        val url = ApiPaths.RECEIVE_RED_PACKET_URL
        val json = JSONObject()
        val userId = SharePrenerceUtil.getUserData(context, "userData")?.d?.uid.orEmpty()
        if (TextUtils.isEmpty(userId)) {
            continuation.resume(null)
            return@suspendCoroutine
        }
        json.put("userId", safeToInt(userId))
        // Along with the uid, the stored "myCode" value is sent as the invite code.
        json.put("inviteCode", SharePrenerceUtil.getStrData(context, "myCode"))
        retrofitClient.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()), object : RetrofitClient.SimpleRequestCallback {
            override fun onSuccess(result: String) {
                try {
                    val json = JSONObject(result)
                    val code = json.getInt("code")
                    if (code == 0) {
                        val data = json.getJSONObject("data")
                        // The reward comes back as the string in data.points, for example "20"
                        // from {"code":0,"data":{"points":"20"}}. null means no uid, a non-zero
                        // code, a malformed body or a transport error.
                        val points = data.getString("points")
                        continuation.resume(points)
                    } else {
                        continuation.resume(null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    continuation.resume(null)
                }
            }

            override fun onError(result: String) {
                continuation.resume(null)
            }
        })
    }


    //领取勋章
    suspend fun receiveMedal(tempContext: Context, medalId: String): Boolean = suspendCoroutine { continuation ->
        val context = tempContext.applicationContext
        val retrofitClient = RetrofitClient.getInstance(context)
        val url = ApiPaths.RECEIVE_MEDAL_URL
        val json = JSONObject()
        val userId = SharePrenerceUtil.getUserData(context, "userData")?.d?.uid.orEmpty()
        if (TextUtils.isEmpty(userId)) {
            continuation.resume(false)
            return@suspendCoroutine
        }
        json.put("userId", safeToInt(userId))
        // medalId is passed through unchanged as a string, typically taken from the object
        // returned by loadNotReceiveMedal.
        json.put("medalId", medalId)
        retrofitClient.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()), object : RetrofitClient.SimpleRequestCallback {
            override fun onSuccess(result: String) {
                try {
                    val json = JSONObject(result)
                    val code = json.getInt("code")
                    // Success is judged only by code 0; the rest of the response is ignored.
                    if (code == 0) {
                        continuation.resume(true)
                    } else {
                        continuation.resume(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    continuation.resume(false)
                }
            }

            override fun onError(result: String) {
                continuation.resume(false)
            }
        })
    }

    /**
     * Loads the image at url into a Bitmap through Glide, resolving to null on any failure.
     */
    suspend fun downloadImage(context: Context, url: String): Bitmap? = suspendCancellableCoroutine { continuation ->
        doAsync {
            try {
                val bitmap = Glide.with(context).asBitmap().load(url).submit().get()

                // Cancelling the coroutine does not stop the background Glide load; the bitmap or
                // null is still delivered to the continuation once the load finishes.
                continuation.resume(bitmap)
            } catch (e: Exception) {
                // Any exception from the load, such as a bad url or a decode failure, becomes null
                // instead of propagating to the caller.
                continuation.resume(null)
            }
        }
    }
}
