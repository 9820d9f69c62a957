// Stand-in for Alibaba Baichuan's trade SDK (a sign-in and trade service not served on Maven
// Central): there is no Taobao service to reach from this build, so init reports a failure.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        callback.onFailure(-1, "Baichuan trade SDK is not available in this build");
    }
}
