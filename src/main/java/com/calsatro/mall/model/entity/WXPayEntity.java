/*
 * Holds the values for a WeChat Pay request as read-only strings.
 */
package com.calsatro.mall.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数（调起微信支付的 PayReq 各字段）
 */
public class WXPayEntity {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the field is named packageValue, and Gson maps the JSON key
     * package onto it; without the annotation the field would stay null.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
