/*
 * Builds order and checkout requests and parses two kinds of response. The requests cover buy-info
 * checks, group orders, submission, listing, details, cancelling, receiving, ID-card checks, store
 * orders, exchanges, first-order checks and reviews. Each request method puts the stored token and
 * "client"="android" into a string map, tags a Bundle with a "method" name and passes both, with
 * the callback, to the inherited retrofit helper's get or post. fromJson is the reading side: it
 * takes a success flag, the raw response object and a Bundle, and uses the Bundle's tag to decide
 * how to turn the response into a map.
 */
package com.calsatro.mall.model;

import android.content.Context;
import android.os.Bundle;

import cn.gardelin.util.JsonUtil;

import com.google.gson.reflect.TypeToken;
import com.calsatro.mall.api.ApiPaths;
import com.calsatro.mall.model.entity.OrderDetailEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Declares no fields of its own. The request methods depend on the inherited context and retrofit
 * fields, while fromJson uses no instance state.
 */
public class OrderModel extends BasicModel {

    public OrderModel(final Context mContext) {
        super(mContext);
    }

    /**
     * 验证商品购买时的信息核对
     */
    public void getBuyInfo(Map<String, String> paramMap, final BaseMallCallback getDataCallBack) {
        // The caller's map is modified: token and client are written into it, replacing any
        // earlier values under those keys.
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getBuyInfo");
        retrofit.post(ApiPaths.BUY_INFO_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 提交拼单信息
     */
    public void fightGroup(Map<String, String> paramMap, final BaseMallCallback getDataCallBack) {
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "fightGroup");
        // fightGroup posts, while confirmFightGroup below uses get, so the two group-order steps
        // differ in call type as well as URL.
        retrofit.post(ApiPaths.FIGHT_GROUP_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 拼单确认订单
     */
    public void confirmFightGroup(Map<String, String> paramMap, final BaseMallCallback getDataCallBack) {
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "confirmFightGroup");
        retrofit.get(ApiPaths.CONFIRM_FIGHT_GROUP_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 检查密码
     */
    public void getCheckPassword(final BaseMallCallback getDataCallBack) {
        // Needs no input besides the callback, since the check sends only token and client.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getCheckPassword");
        retrofit.post(ApiPaths.CHECK_PASSWORD_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 下单
     */
    public void submitOrder(Map<String, String> paramMap, Bundle reqaram, final BaseMallCallback getDataCallBack) {
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        // The caller's Bundle keeps its other keys; only "method" becomes "submitOrder".
        reqaram.putString("method", "submitOrder");
        retrofit.post(ApiPaths.SUBMIT_ORDER_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 查看订单列表
     */
    public void getOrderList(Map<String, String> paramMap, Bundle reqaram, final BaseMallCallback getDataCallBack) {
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        reqaram.putString("method", "getOrderList");
        retrofit.get(ApiPaths.ORDER_LIST_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 查看参团订单列表
     *
     * @param getDataCallBack
     */
    public void getAssembleOrderList(final BaseMallCallback getDataCallBack) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getAssembleOrderList");
        // Builds its own map and Bundle, so the list is requested with token and client only.
        retrofit.get(ApiPaths.ASSEMBLE_ORDER_LIST_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 拼单订单列表
     */
    public void getOrderFightGroupList(Map<String, String> paramMap, Bundle reqaram, final BaseMallCallback getDataCallBack) {
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        reqaram.putString("method", "getOrderFightGroupList");
        retrofit.get(ApiPaths.ORDER_FIGHT_GROUP_LIST_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 获取参团订单详情
     */
    public void getAssembleOrderDetail(Map<String, String> paramMap, final BaseMallCallback getDataCallBack) {
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getAssembleOrderDetail");
        // Uses post, unlike getAssembleOrderList, which uses get.
        retrofit.post(ApiPaths.ASSEMBLE_ORDER_DETAIL_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 获取订单详情
     */
    public void getOrderDetail(int orderType, Map<String, String> paramMap, final BaseMallCallback getDataCallBack) {
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        Bundle reqaram = new Bundle();
        // Both branches below send the same map and the "getOrderDetail" tag, which is the tag
        // that fromJson's first branch matches.
        reqaram.putString("method", "getOrderDetail");

        // orderType 10 selects SPECIAL_ORDER_DETAIL_URL. Any other value, for example 0 or 3, goes
        // to ORDER_DETAIL_URL.
        if (orderType == 10) {
        	retrofit.post(ApiPaths.SPECIAL_ORDER_DETAIL_URL, paramMap, reqaram, getDataCallBack);
        } else {// 其他
            retrofit.post(ApiPaths.ORDER_DETAIL_URL, paramMap, reqaram, getDataCallBack);
        }
    }

    /**
     * 取消订单：按商户分
     *
     * @param getDataCallBack
     */
    public void cancelOrder(String strPaySn, final BaseMallCallback getDataCallBack) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("client", "android");
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("pay_sn", strPaySn);
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "cancelOrder");
        // pay_sn is copied into the Bundle as well as the request map, so code holding the Bundle
        // can see which payment serial the request concerned.
        reqaram.putString("pay_sn", strPaySn);
        retrofit.post(ApiPaths.CANCEL_ORDER_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 取消订单：按订单分
     *
     * @param strOrderId
     * @param getDataCallBack
     */
    public void cancelOrderByOrderID(String strOrderId, final BaseMallCallback getDataCallBack) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        paramMap.put("order_id", strOrderId);
        Bundle reqaram = new Bundle();
        // Uses the same "cancelOrder" tag as cancelOrder but posts to a different URL, so fromJson
        // treats a successful String response from either call the same way. Unlike cancelOrder,
        // this does not copy the id into the Bundle.
        reqaram.putString("method", "cancelOrder");
        retrofit.post(ApiPaths.CANCEL_ORDER_BY_ID_URL, paramMap, reqaram, getDataCallBack);

    }

    /**
     * 收货
     */
    public void receiveOrder(String strOrderId, final BaseMallCallback getDataCallBack) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("order_id", strOrderId);
        paramMap.put("client", "android");
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "receiveOrder");
        // order_id is copied into the Bundle as well as the request map, so code holding the
        // Bundle can see which order the receipt was for.
        reqaram.putString("order_id", strOrderId);
        retrofit.post(ApiPaths.RECEIVE_ORDER_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 当前订单下是否有需要上传身份证的商品
     *
     * @param orderSn         订单编号
     * @param getDataCallBack 回调
     */
    public void isUpuploadIdcard(String orderSn, final BaseMallCallback getDataCallBack) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        paramMap.put("order_sn", orderSn);
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "isUpuploadIdcard");
        // order_sn is sent only in the map; the Bundle carries just the tag.
        retrofit.get(ApiPaths.UPLOAD_IDCARD_CHECK_URL, paramMap, reqaram, getDataCallBack);
    }


    /**
     * Turns a response into a map chosen by the "method" tag in extendParam. isSuccess must be 1;
     * any other value gives null. For "getOrderDetail" with a JSONObject response, the map holds
     * "orderDetail" and "invoiceObj". For "cancelOrder" with a String response, it holds
     * "code"="1". Every other case, and any exception raised on the way, returns null, so callers
     * must check for null.
     */
    public Map<String, Object> fromJson(int isSuccess, Object object,
                                        Object extendParam) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // The cast assumes extendParam is a Bundle; any other type throws ClassCastException.
            // A null extendParam throws NullPointerException at getString. The catch below turns
            // either into a null result.
            String method = ((Bundle) extendParam).getString("method");
            if ("getOrderDetail".equals(method)) {
                if (isSuccess == 1) {
                    if (object instanceof JSONObject) {
                        // The anonymous TypeToken subclass captures OrderDetailEntity as a
                        // reflective Type for JsonUtil.fromJson.
                        Type type = new TypeToken<OrderDetailEntity>() {
                        }.getType();
                        // The whole response text, taken from object.toString(), is parsed into
                        // the entity.
                        OrderDetailEntity orderDetail = (OrderDetailEntity) JsonUtil.fromJson(object.toString(), type);
                        // JSONObject.get throws JSONException when "invoice_info" is missing, so a
                        // detail response without that key ends in the catch and returns null
                        // rather than a partial map.
                        Object invoiceObj = ((JSONObject) object).get("invoice_info");
                        map.put("orderDetail", orderDetail);
                        map.put("invoiceObj", invoiceObj);
                        return map;
                    }
                }
            } else if ("cancelOrder".equals(method)) {
                if (isSuccess == 1) {
                    // A cancel counts as successful here only when the response object is a
                    // String. Its content is not inspected, and the map reports just "code"="1".
                    if (object instanceof String) {
                        map.put("code", "1");
                        return map;
                    }
                }
            }
        } catch (Exception e) {
            // The exception is only printed, so the caller learns of a failure solely through the
            // null return.
            e.printStackTrace();
        }
        // Reached for unknown tags, for isSuccess other than 1, for unexpected response types, and
        // after any caught exception.
        return null;
    }


    /**
     * 获得购物车的数据 提交订单前置 --门店
     *
     * @param paramMap
     */
    public void getStoreBuyInfo(Map<String, String> paramMap, final BaseMallCallback getDataCallBack) {
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getStoreBuyInfo");
        // Works like getBuyInfo but posts to the store endpoint under its own tag.
        retrofit.post(ApiPaths.STORE_BUY_INFO_URL, paramMap, reqaram, getDataCallBack);
    }


    /**
     * 门店下单
     *
     * @param paramMap
     * @param reqaram
     * @param getDataCallBack
     */
    public void submitStoreOrder(Map<String, String> paramMap, Bundle reqaram, final BaseMallCallback getDataCallBack) {
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        reqaram.putString("method", "submitStoreOrder");
        // The caller's Bundle keeps its other keys; only "method" becomes "submitStoreOrder".
        retrofit.post(ApiPaths.SUBMIT_STORE_ORDER_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 兑换钜币接口
     *
     * @param paramMap
     * @param reqaram
     * @param getDataCallBack
     */
    public void exchangeBeans(Map<String, String> paramMap, Bundle reqaram, final BaseMallCallback getDataCallBack) {
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        reqaram.putString("method", "exchangeBeans");
        // Uses post, with the caller's map and Bundle changed in place like submitOrder.
        retrofit.post(ApiPaths.EXCHANGE_BEANS_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 检查是否是首次下单业务
     *
     * @param paramMap
     * @param getDataCallBack
     */
    public void getIsFirstOrder(HashMap<String, String> paramMap, final BaseMallCallback getDataCallBack) {
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        Bundle reqaram = new Bundle();
        // The tag is "isFirstOrder", not the method's own name, so any handler that matches on the
        // tag must look for that string.
        reqaram.putString("method", "isFirstOrder");
        retrofit.get(ApiPaths.FIRST_ORDER_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 评价已完成的订单
     */
    public void evaluateOrder(String strOrderId, String content, final BaseMallCallback getDataCallBack) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        paramMap.put("order_id", strOrderId);
        // The review text is sent as given; nothing here trims it or checks its length.
        paramMap.put("content", content);
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "evaluateOrder");
        retrofit.post(ApiPaths.ORDER_EVALUATE_URL, paramMap, reqaram, getDataCallBack);
    }
}
