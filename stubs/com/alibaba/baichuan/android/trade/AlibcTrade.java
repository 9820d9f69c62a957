// Stand-in for Baichuan's AlibcTrade: opening a Taobao page natively needs the Taobao service and
// app, which this build has not, so every show reports a failure and opens nothing.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.Map;

public class AlibcTrade {
    public static int show(Activity activity, AlibcPage page, AlibcShowParams params, Object taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        callback.onFailure(-1, "cannot open " + page.url + ": Baichuan trade is not available in this build");
        return -1;
    }
}
