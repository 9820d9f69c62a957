// Stand-in for the Alipay SDK's PayTask (a payment service; the SDK is not served as a JAR). No
// Alipay is reachable here, so every payment ends as one the user cancelled (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Runs the payment of orderInfo (called off the main thread) and returns its outcome. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
