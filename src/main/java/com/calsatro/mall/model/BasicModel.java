/*
 * Gives each subclass the context and the RetrofitClient for it, which they use for token lookups
 * and requests.
 */
package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.net.RetrofitClient;

/**
 * 模型基类
 */
public class BasicModel {
    protected Context context;
    protected RetrofitClient retrofit;

    public BasicModel(Context context) {
        this.context = context;
        this.retrofit = RetrofitClient.getInstance(context);
    }
}
