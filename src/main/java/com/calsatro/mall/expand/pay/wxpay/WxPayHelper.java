/*
 * Copies the server's prepay fields one-to-one into a PayReq and sends it through an IWXAPI
 * created for the entity's app id.
 */
package com.calsatro.mall.expand.pay.wxpay;

import android.content.Context;

import com.calsatro.mall.model.entity.WXPayEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：把服务器给的参数交给微信；结果由 wxapi.WXPayEntryActivity 以广播 com.calsatro.mall.pay 发出
 */
public class WxPayHelper {

    public static void pay(Context context, WXPayEntity entity) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, entity.getAppid());
        // Each call registers the entity's app id before sendReq.
        api.registerApp(entity.getAppid());
        PayReq req = new PayReq();
        req.appId = entity.getAppid();
        req.partnerId = entity.getPartnerid();
        req.prepayId = entity.getPrepayid();
        req.packageValue = entity.getPackageValue();
        req.nonceStr = entity.getNoncestr();
        req.timeStamp = entity.getTimestamp();
        // sign comes from the server as is, and no field is computed locally.
        req.sign = entity.getSign();
        api.sendReq(req);
    }
}
