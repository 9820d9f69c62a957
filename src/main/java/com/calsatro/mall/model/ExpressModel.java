/*
 * Builds a GET for one order's logistics with the stored token, client and order_id. It borrows
 * the package-private RefundModel.tag for the getExpress tag.
 */
package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.api.ApiPaths;
import com.calsatro.mall.net.BaseMallCallback;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单物流，回调的 tag 为 getExpress
 */
public class ExpressModel extends BasicModel {

    public ExpressModel(Context context) {
        super(context);
    }

    public void getExpress(String orderId, BaseMallCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        params.put("client", "android");
        params.put("order_id", orderId);
        // This is a GET, unlike the POSTs in the address and cart models.
        retrofit.get(ApiPaths.EXPRESS_URL, params, RefundModel.tag("getExpress"), callback);
    }
}
