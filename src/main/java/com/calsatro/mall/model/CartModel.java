/*
 * Each cart request starts from params(), a fresh map holding the stored token and client. It then
 * adds its own fields and posts to one cart endpoint with a Bundle tag. getCartList, addCart and
 * getTimeOutGoodsList write their method name into the tag. updateCart and deleteCart pass the
 * caller's bundle through unchanged, so the caller decides how to tell their results apart.
 */
package com.calsatro.mall.model;

import android.content.Context;
import android.os.Bundle;

import com.calsatro.mall.api.ApiPaths;
import com.calsatro.mall.net.BaseMallCallback;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 进货车：列表、加入、改数量、删除
 */
public class CartModel extends BasicModel {

    public CartModel(Context context) {
        super(context);
    }

    /**
     * Builds a new map on every call, so one request's fields never carry into the next.
     */
    private Map<String, String> params() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        return paramMap;
    }

    /**
     * 进货车列表：datas.cart_list 为按商家分组的商品
     */
    public void getCartList(Bundle reqaram, BaseMallCallback callback) {
        // Writes into the caller's bundle, replacing any method it already held.
        reqaram.putString("method", "getCartList");
        retrofit.post(ApiPaths.CART_LIST, params(), reqaram, callback);
    }

    /**
     * 修改进货车中一行的数量；tag 为调用方的 Bundle
     */
    public void updateCart(String cartId, int quantity, Bundle reqaram, BaseMallCallback callback) {
        Map<String, String> paramMap = params();
        paramMap.put("cart_id", cartId);
        paramMap.put("quantity", String.valueOf(quantity));
        retrofit.post(ApiPaths.CART_UPDATE_URL, paramMap, reqaram, callback);
    }

    /**
     * 删除进货车中的行，cartIds 以逗号分隔
     */
    public void deleteCart(String cartIds, Bundle reqaram, BaseMallCallback callback) {
        Map<String, String> paramMap = params();
        paramMap.put("cart_id", cartIds);
        retrofit.post(ApiPaths.CART_DELETE_URL, paramMap, reqaram, callback);
    }

    /**
     * 加入进货车；值为 Map 的参数（goods_arr：商品id -> 数量）以 JSON 提交
     */
    public void addCart(Map<String, Object> parameter, Bundle reqaram, BaseMallCallback callback) {
        Map<String, String> paramMap = params();
        for (Map.Entry<String, Object> e : parameter.entrySet()) {
            Object v = e.getValue();
            // A Map value becomes a JSON object string, e.g. goods_arr {101=2} gives {"101":2}.
            // Anything else goes through String.valueOf, so null is sent as "null". A key named
            // token or client replaces the stored value.
            paramMap.put(e.getKey(), v instanceof Map ? new JSONObject((Map<?, ?>) v).toString() : String.valueOf(v));
        }
        reqaram.putString("method", "addCart");
        retrofit.post(ApiPaths.CART_ADD_URL, paramMap, reqaram, callback);
    }

    /**
     * 倒计时结束后移出进货车的商品：datas.goods_list
     */
    public void getTimeOutGoodsList(BaseMallCallback callback) {
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getTimeOutGoodsList");
        retrofit.post(ApiPaths.CART_TIMEOUT_LIST_URL, params(), reqaram, callback);
    }
}
