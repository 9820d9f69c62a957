// Stand-in for UMeng's common SDK (analytics, a host service). The served jar fails bytecode
// verification under the test host, and no UMeng server is reachable: init only keeps its values.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    static String appKey;
    static String channel;

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
    }

    public static String getChannel() {
        return channel;
    }
}
