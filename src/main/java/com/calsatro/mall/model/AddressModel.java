/*
 * Each request goes through withToken, which adds the stored token and client, and through tag,
 * which puts the method name into a Bundle before retrofit.post. fromJson then turns the
 * getAddressList JSON into AddressEntity[] and returns null for any other method.
 */
package com.calsatro.mall.model;

import android.content.Context;
import android.os.Bundle;

import com.calsatro.mall.api.ApiPaths;
import com.calsatro.mall.model.entity.AddressEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.google.gson.Gson;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 收货地址：列表、新增、修改、删除；回调 tag 的 method 为方法名
 */
public class AddressModel extends BasicModel {

    public AddressModel(Context context) {
        super(context);
    }

    /**
     * Writes into the map it is given, so callers of addArea and editArea see token and client
     * added to their own map.
     */
    private Map<String, String> withToken(Map<String, String> paramMap) {
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        return paramMap;
    }

    private static Bundle tag(Bundle bundle, String method) {
        // Overwrites any method already in the bundle, which for editArea is the caller's own
        // bundle.
        bundle.putString("method", method);
        return bundle;
    }

    public void getAddressList(BaseMallCallback callback) {
        retrofit.post(ApiPaths.ADDRESS_LIST_URL, withToken(new HashMap<String, String>()), tag(new Bundle(), "getAddressList"), callback);
    }

    /**
     * getAddressList 返回的 address_list 转为 AddressEntity[]
     */
    public Object fromJson(String method, String json) {
        // The json must be an array of addresses, whose keys Gson maps onto AddressEntity fields.
        return "getAddressList".equals(method) ? new Gson().fromJson(json, AddressEntity[].class) : null;
    }

    public void addArea(Map<String, String> paramMap, BaseMallCallback callback) {
        retrofit.post(ApiPaths.ADDRESS_ADD_URL, withToken(paramMap), tag(new Bundle(), "addArea"), callback);
    }

    /**
     * 修改地址；回调的 tag 为调用方的 bundle
     */
    public void editArea(Map<String, String> paramMap, Bundle bundle, BaseMallCallback callback) {
        retrofit.post(ApiPaths.ADDRESS_EDIT_URL, withToken(paramMap), tag(bundle, "editArea"), callback);
    }

    public void deleteArea(String addressId, BaseMallCallback callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("address_id", addressId);
        retrofit.post(ApiPaths.ADDRESS_DELETE_URL, withToken(paramMap), tag(new Bundle(), "deleteArea"), callback);
    }
}
