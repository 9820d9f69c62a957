/*
 * Sends a GET for the banner list and tags the callback with the method getBannerList.
 */
package com.calsatro.mall.model;

import android.content.Context;
import android.os.Bundle;

import com.calsatro.mall.api.ApiPaths;
import com.calsatro.mall.net.BaseMallCallback;

import java.util.Map;

/**
 * 广告
 */
public class AdvListModel extends BasicModel {

    public AdvListModel(Context context) {
        super(context);
    }

    /**
     * 广告列表（adv_type 指定位置），返回 adv_list
     */
    public void getBannerList(Map<String, String> params, BaseMallCallback callback) {
        // Adds client to the caller's own map, so params must be mutable and must already hold
        // adv_type.
        params.put("client", "android");
        Bundle tag = new Bundle();
        tag.putString("method", "getBannerList");
        retrofit.get(ApiPaths.ADV_LIST_URL, params, tag, callback);
    }
}
