/*
 * All three requests add the stored token and client through withToken and tag the callback with
 * the method name. refundOrder uses retrofit.upload to send the picture parts alongside the form
 * fields, while the other two requests are GETs.
 */
package com.calsatro.mall.model;

import android.content.Context;
import android.os.Bundle;

import com.calsatro.mall.api.ApiPaths;
import com.calsatro.mall.net.BaseMallCallback;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * 退款：原因列表、申请（带图片）、详情。回调的 tag 为方法名
 */
public class RefundModel extends BasicModel {

    public RefundModel(Context context) {
        super(context);
    }

    public void getRefundReason(BaseMallCallback callback) {
        retrofit.get(ApiPaths.REFUND_REASON_URL, withToken(new HashMap<String, String>()), tag("getRefundReason"), callback);
    }

    public void refundOrder(Map<String, String> params, List<MultipartBody.Part> pictures, BaseMallCallback callback) {
        // withToken adds to the caller's params map, and the picture list is passed through
        // untouched.
        retrofit.upload(ApiPaths.REFUND_APPLY_URL, withToken(params), pictures, tag("refundOrder"), callback);
    }

    public void getRefundDetail(String refundId, BaseMallCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("refund_id", refundId);
        retrofit.get(ApiPaths.REFUND_DETAIL_URL, withToken(params), tag("getRefundDetail"), callback);
    }

    private Map<String, String> withToken(Map<String, String> params) {
        params.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        params.put("client", "android");
        return params;
    }

    /**
     * Package-private and static so that ExpressModel can build its tag without an instance. Each
     * call returns a new Bundle.
     */
    static Bundle tag(String method) {
        Bundle tag = new Bundle();
        tag.putString("method", method);
        return tag;
    }
}
