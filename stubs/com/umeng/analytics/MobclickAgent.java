// Stand-in for UMeng analytics' page statistics (a host service): nothing is reported.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
