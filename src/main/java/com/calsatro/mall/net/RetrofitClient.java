/*
 * Sends the mall's HTTP requests through one lazily created Retrofit service with a 15 s connect
 * and 30 s read timeout, and delivers each Retrofit callback on the main thread. Form GET and POST
 * calls and multipart uploads go through MallCallback, which turns the JSON envelope into a code
 * (1 on success, the server or HTTP code otherwise, -1 on network failure), a message and the
 * datas object. Raw-body posts report the response text through SimpleRequestCallback, download
 * hands over bytes, and the two KEFU_URL calls parse the whole response with Gson. notNull copies
 * parameter maps so a null map becomes empty and null values become empty strings.
 */
package com.calsatro.mall.net;

import android.content.Context;
import android.os.Bundle;

import com.calsatro.mall.api.ApiPaths;
import com.calsatro.mall.model.entity.KeFuEntity;
import com.calsatro.mall.util.AppConfig;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 商城网络请求。服务器返回 {"code":200,"datas":{...}}，失败时 datas.error 为错误信息；
 * 回调在主线程执行
 */
public class RetrofitClient {

    /**
     * 网络异常时的返回码
     */
    public static final int CODE_NETWORK_ERROR = -1;

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static RetrofitClient instance;

    private final MallService service;

    interface MallService {
        @GET
        Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> params);

        @Multipart
        @POST
        Call<ResponseBody> upload(@Url String url, @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> parts);

        /**
         * Posts a prebuilt body as-is; used by the raw post methods and, through them, getKeFu.
         */
        @POST
        Call<ResponseBody> body(@Url String url, @Body RequestBody body);
    }

    /**
     * 原始返回内容回调
     */
    public interface SimpleRequestCallback {
        void onSuccess(String result);

        void onError(String result);
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private RetrofitClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Posting to a main-looper Handler makes every onResponse and onFailure below run on the
        // UI thread, so callbacks can update views directly.
        service = new Retrofit.Builder()
                .baseUrl(AppConfig.BASE_URL)
                .client(client)
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build()
                .create(MallService.class);
    }

    /**
     * Synchronized so concurrent first calls cannot build two clients; later calls return the same
     * instance.
     */
    public static synchronized RetrofitClient getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    /**
     * A null map sends no query parameters and null values go out as empty strings; the result
     * reaches the callback through MallCallback.
     */
    public void get(String url, Map<String, String> params, Bundle tag, BaseMallCallback callback) {
        service.get(url, notNull(params)).enqueue(new MallCallback(tag, callback));
    }

    /**
     * Sends params form-encoded, with the same null handling and result path as get.
     */
    public void post(String url, Map<String, String> params, Bundle tag, BaseMallCallback callback) {
        service.post(url, notNull(params)).enqueue(new MallCallback(tag, callback));
    }

    /**
     * 表单字段与文件一起以 multipart 提交
     */
    public void upload(String url, Map<String, String> params, List<MultipartBody.Part> parts, Bundle tag, BaseMallCallback callback) {
        // Each field becomes its own text part, with a null value sent as empty text.
        Map<String, RequestBody> fields = new HashMap<>();
        for (Map.Entry<String, String> e : notNull(params).entrySet()) {
            fields.put(e.getKey(), RequestBody.create(MultipartBody.FORM, e.getValue() == null ? "" : e.getValue()));
        }
        // A null parts list is replaced by an empty one, so the request is still built with only
        // the text fields.
        service.upload(url, fields, parts == null ? new java.util.ArrayList<MultipartBody.Part>() : parts)
                .enqueue(new MallCallback(tag, callback));
    }

    /**
     * The two-map overload is a form POST, the overload with parts is a multipart upload, and the
     * url-only overload is a GET with no parameters.
     */
    public void request(String url, Map<String, String> params, Bundle tag, BaseMallCallback callback) {
        post(url, params, tag, callback);
    }

    public void request(String url, Map<String, String> params, List<MultipartBody.Part> parts, Bundle tag, BaseMallCallback callback) {
        upload(url, params, parts, tag, callback);
    }

    public void request(String url, Bundle tag, BaseMallCallback callback) {
        get(url, null, tag, callback);
    }

    /**
     * 客服接口：返回内容整体解析为回调的类型参数 T
     */
    public <T> void request(Map<String, String> params, final BaseDsCallback<T> callback) {
        // Reads T from the callback's class: for new BaseDsCallback<Foo>() {...} the generic
        // superclass is BaseDsCallback<Foo>, so Gson parses into Foo. If that superclass is not
        // parameterized, the cast throws ClassCastException before any request is sent.
        final java.lang.reflect.Type type = ((java.lang.reflect.ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        service.post(ApiPaths.KEFU_URL, notNull(params)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                T t = null;
                try {
                    // A non-2xx status or a missing body becomes an IOException, so it takes the
                    // same fail path as a parse error.
                    if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
                    t = new Gson().fromJson(response.body().string(), type);
                    // succ is inside the try, so an exception thrown by succ itself also leads to
                    // fail after succ ran.
                    callback.succ(t);
                } catch (Exception e) {
                    callback.fail(e);
                }
                // complete follows both outcomes, still carrying t when parsing succeeded even if
                // succ then threw.
                callback.complete(t);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures call fail, then complete(null), in the same order as the
                // response path.
                callback.fail(t);
                callback.complete(null);
            }
        });
    }

    public void request(String url, FormBody body, SimpleRequestCallback callback) {
        post(url, body, callback);
    }

    /**
     * 只提交，不关心返回
     */
    public void post(String url, RequestBody body) {
        // Both callbacks are empty, so the caller gets no signal of success or failure.
        post(url, body, new SimpleRequestCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String result) {
            }
        });
    }

    public void post(String url, RequestBody body, final SimpleRequestCallback callback) {
        service.body(url, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody responseBody = response.body();
                    // Only a 2xx status with a body counts as success; otherwise the message is
                    // "HTTP " plus the status, for example "HTTP 404".
                    if (response.isSuccessful() && responseBody != null) {
                        callback.onSuccess(responseBody.string());
                    } else {
                        callback.onError("HTTP " + response.code());
                    }
                } catch (IOException e) {
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of passing null.
                    callback.onError(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * 下载文件内容；回调在主线程
     */
    public void download(String url, final ImageCallback callback) {
        // A fresh empty map adds no query parameters, so the URL is fetched as given.
        service.get(url, new HashMap<String, String>()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // bytes() reads the whole body into one array in memory.
                        callback.succ(response.body().bytes());
                    } else {
                        callback.fail("HTTP " + response.code());
                    }
                } catch (IOException e) {
                    // Unlike the raw post, the message is passed as-is and can be null.
                    callback.fail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.fail(t.getMessage());
            }
        });
    }

    /**
     * 客服地址：应答 {"d":{"url":...}} 解析为 KeFuEntity
     */
    public void getKeFu(Map<String, String> params, final KeFuCallback<KeFuEntity> callback) {
        // notNull has already replaced null values with empty strings, so add never receives null.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : notNull(params).entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        post(ApiPaths.KEFU_URL, form.build(), new SimpleRequestCallback() {
            @Override
            public void onSuccess(String result) {
                KeFuEntity entity = null;
                try {
                    // Gson returns null for empty response text, so onSuccess can receive null.
                    entity = new Gson().fromJson(result, KeFuEntity.class);
                    callback.onSuccess(entity);
                } catch (RuntimeException e) {
                    callback.onError(e);
                }
                callback.onComplete(entity);
            }

            @Override
            public void onError(String result) {
                // The raw post's text, for example "HTTP 500", is wrapped in an IOException.
                callback.onError(new IOException(result));
                callback.onComplete(null);
            }
        });
    }

    /**
     * Returns a new HashMap, so the caller's map is not modified. Example: {a: null, b: "1"}
     * becomes {a: "", b: "1"}, and a null map becomes {}.
     */
    private static Map<String, String> notNull(Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return map;
    }

    /**
     * 把服务器返回转为 BaseMallCallback 的参数
     */
    private static class MallCallback implements Callback<ResponseBody> {
        /**
         * A missing tag is replaced by an empty Bundle, so callbacks always receive one.
         */
        private final Bundle tag;
        private final BaseMallCallback callback;

        MallCallback(Bundle tag, BaseMallCallback callback) {
            this.tag = tag == null ? new Bundle() : tag;
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            JSONObject datas = null;
            int code;
            String message = "";
            try {
                // A non-2xx response's error body is parsed the same way, so the server's JSON
                // code and error text still reach the callback.
                ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                // A missing body is treated as "{}", which then yields the HTTP status as the
                // code.
                JSONObject json = new JSONObject(body == null ? "{}" : body.string());
                // The JSON code takes precedence, and the HTTP status is used only when the JSON
                // has no code. Example: HTTP 200 with {"code":400} gives 400.
                code = json.optInt("code", response.code());
                datas = json.optJSONObject("datas");
                // Only 200 maps to 1, the success value callers test; the message then stays
                // empty.
                if (code == 200) {
                    code = 1;
                } else {
                    // Error text comes from datas.error first, then a top-level error, then the
                    // default. Example: {"code":400,"datas":{"error":"x"}} gives code 400 and
                    // message x.
                    message = datas != null && datas.has("error") ? datas.optString("error") : json.optString("error", "请求失败");
                }
            } catch (Exception e) {
                // Non-JSON text ends here: a 2xx response reports 500 and a failed one its HTTP
                // status, with datas still null because parsing stopped before it was set.
                code = response.isSuccessful() ? 500 : response.code();
                message = "数据解析失败";
            }
            if (callback != null) {
                // The order is (code, message, datas, tag), so the interface's datas parameter
                // receives the message and its result parameter the JSON datas object.
                callback.response(code, message, datas, tag);
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            if (callback != null) {
                // Transport failures such as no connection or a timeout report CODE_NETWORK_ERROR
                // with a fixed message and no data.
                callback.response(CODE_NETWORK_ERROR, "网络异常，请检查网络", null, tag);
            }
        }
    }
}
