/*
 * Requests third-party payment parameters for a payment serial. pay handles ordinary orders and
 * fightGroupPay handles group orders, and each picks one of three endpoints from the PayType
 * passed in. Both send token, client and pay_sn with a GET, and tag the Bundle with "pay" plus the
 * enum constant's name under "payType".
 */
package com.calsatro.mall.model;

import android.content.Context;
import android.os.Bundle;

import com.calsatro.mall.api.ApiPaths;
import com.calsatro.mall.net.BaseMallCallback;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import java.util.HashMap;
import java.util.Map;

public class PayModel extends BasicModel {

    public PayModel(final Context mContext) {
        super(mContext);
    }

    /**
     * 向服务器获取第三方支付参数
     *
     * @param orderCode
     * @param payType
     * @param getDataCallBack
     */
    public void pay(String orderCode, PayType payType, final BaseMallCallback getDataCallBack) {
    	//获取第三方提交支付参数
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        paramMap.put("pay_sn", orderCode);
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "pay");
        // name() gives the constant's identifier, for example "AliPay", not the label returned by
        // getPayTypeName.
        reqaram.putString("payType", payType.name());

        String url = "";
        // Each of the three PayType constants has a case, so url is always reassigned here. A null
        // payType has already failed with NullPointerException at payType.name() above.
        switch (payType) {
            case UPPay:
                url = ApiPaths.UP_PAY_URL;
                break;
            case AliPay:
                url = ApiPaths.ALI_PAY_URL;
                break;
            case WeiXinPay:
                url = ApiPaths.WEIXIN_PAY_URL;
                break;
        }
        retrofit.get(url, paramMap, reqaram, getDataCallBack);
    }

    public enum PayType {
        /**
         * Each constant holds a display label returned by getPayTypeName. The request code uses
         * name() instead.
         */
        WeiXinPay("微信支付"), AliPay("支付宝支付"), UPPay("云闪付支付");
        private String payTypeName;
        PayType(String payTypeName) {
            this.payTypeName = payTypeName;
        }
        public String getPayTypeName() {
            return payTypeName;
        }
    }

    public void fightGroupPay(String orderCode, PayType payType, final BaseMallCallback getDataCallBack) {
        //获取第三方提交支付参数
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        paramMap.put("pay_sn", orderCode);
        Bundle reqaram = new Bundle();
        // Uses the same "pay" tag as pay, so the tag alone does not tell the two calls apart; only
        // the endpoint chosen below differs.
        reqaram.putString("method", "pay");
        reqaram.putString("payType", payType.name());

        String url = "";
        // The same three-way choice as in pay, mapped to the group-order payment endpoints.
        switch (payType) {
            case UPPay:
                url = ApiPaths.FIGHT_GROUP_UP_PAY_URL;
                break;
            case AliPay:
                url = ApiPaths.FIGHT_GROUP_ALI_PAY_URL;
                break;
            case WeiXinPay:
                url = ApiPaths.FIGHT_GROUP_WEIXIN_PAY_URL;
                break;
        }
        retrofit.get(url, paramMap, reqaram, getDataCallBack);
    }
}
