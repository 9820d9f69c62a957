/*
 * Debug-level logging; String.valueOf makes a null message log as the text "null".
 */
package com.calsatro.mall.util;

import android.util.Log;

/**
 * 商城日志
 */
public class LogUtil {
    private static final String TAG = "MALL";

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(TAG, msg);
    }
}
