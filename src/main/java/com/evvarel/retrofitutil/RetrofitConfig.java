/*
 * Process-wide static switches read by RetrofitBuilder: whether to attach an HTTP logging
 * interceptor, and at which level. Logging is off and the level is NONE by default, and the level
 * matters only when debug mode is on.
 */
package com.evvarel.retrofitutil;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * RetrofitBuilder 读取的全局设置
 */
public class RetrofitConfig {
    private static boolean DEBUG_MODE = false;
    private static HttpLoggingInterceptor.Level LOG_LEVEL = HttpLoggingInterceptor.Level.NONE;

    public static boolean isDEBUG_MODE() {
        return DEBUG_MODE;
    }

    public static void setDEBUG_MODE(boolean debugMode) {
        DEBUG_MODE = debugMode;
    }

    public static HttpLoggingInterceptor.Level getLOG_LEVEL() {
        return LOG_LEVEL;
    }

    public static void setLOG_LEVEL(HttpLoggingInterceptor.Level logLevel) {
        LOG_LEVEL = logLevel;
    }
}
