/*
 * Runs the payment on a new thread, because PayTask.payV2 blocks until the user finishes. It then
 * posts the result map to the handler's thread as a Message with what=1 and the map as obj, which
 * AliPayResult can wrap.
 */
package com.calsatro.mall.expand.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.calsatro.mall.model.entity.AliPayEntity;

import java.util.Map;

/**
 * 支付宝支付：在子线程调起支付，结果（resultStatus/result/memo）以 Message what=1 交给 handler
 */
public class AliPayHelper {

    public static void pay(final Activity activity, final AliPayEntity entity, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(entity.getOrder_info(), true);
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
