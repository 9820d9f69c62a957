package com.calsatro.mall.expand.pay.unionpay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * 云闪付：以交易流水号 tn 调起支付控件（生产环境 "00"）；结果在 activity 的 onActivityResult 的 pay_result 中
 */
public class UnionPayHelper {

    public static void pay(Activity activity, String spId, String sysProvider, String tn) {
        UPPayAssistEx.startPay(activity, spId, sysProvider, tn, "00");
    }
}
