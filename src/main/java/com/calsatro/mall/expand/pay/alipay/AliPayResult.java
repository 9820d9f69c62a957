/*
 * Wraps the map that AliPayHelper posts, reading its three keys once in the constructor. A null
 * map or a missing key makes the matching getter return null, and the status stays a string for
 * comparison.
 */
package com.calsatro.mall.expand.pay.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus 9000 成功，8000 处理中，6001 用户取消
 */
public class AliPayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
        memo = rawResult == null ? null : rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
