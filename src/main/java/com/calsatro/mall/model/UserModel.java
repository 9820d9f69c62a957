/*
 * Both member POSTs share request, which sends the given token and client and tags the callback
 * with the method name.
 */
package com.calsatro.mall.model;

import android.content.Context;
import android.os.Bundle;

import com.calsatro.mall.api.ApiPaths;
import com.calsatro.mall.net.BaseMallCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员
 */
public class UserModel extends BasicModel {

    public UserModel(Context context) {
        super(context);
    }

    /**
     * 会员信息，返回 member_info
     */
    public void getMemberInfo(String token, BaseMallCallback callback) {
        // The token comes from the caller, not from stored preferences as in the other models.
        request(ApiPaths.MEMBER_INFO_URL, token, "getMemberInfo", callback);
    }

    /**
     * 赠送 YSB
     */
    public void giveYSB(String token, BaseMallCallback callback) {
        request(ApiPaths.GIVE_YSB_URL, token, "giveYSB", callback);
    }

    private void request(String url, String token, String method, BaseMallCallback callback) {
        // Creates a fresh map and Bundle per call, so nothing carries over between requests.
        Map<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("token", token);
        Bundle tag = new Bundle();
        tag.putString("method", method);
        retrofit.post(url, params, tag, callback);
    }
}
