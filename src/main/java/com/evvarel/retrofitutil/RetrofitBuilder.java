/*
 * Builds a Retrofit instance on a new OkHttp client with a 15 s connect timeout, a 20 s read
 * timeout and a Gson converter. baseUrl must be set before build, and a logging interceptor is
 * added only when RetrofitConfig's debug flag is on at build time.
 */
package com.evvarel.retrofitutil;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * OkHttp + Gson 的 Retrofit 构建器，调试模式下按 RetrofitConfig 的级别打印日志
 */
public class RetrofitBuilder {
    private String baseUrl;

    public RetrofitBuilder baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public Retrofit build(Context context) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        // The config is read on every build, so a later change affects only instances built
        // afterwards.
        if (RetrofitConfig.isDEBUG_MODE()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(RetrofitConfig.getLOG_LEVEL());
            client.addInterceptor(logging);
        }
        // Retrofit rejects a null base URL and one whose path does not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
