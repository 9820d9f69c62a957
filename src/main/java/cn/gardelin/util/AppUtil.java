package cn.gardelin.util;

import android.content.Context;

/**
 * 应用信息
 */
public class AppUtil {

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
