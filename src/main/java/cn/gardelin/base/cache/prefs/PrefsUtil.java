/*
 * Reads and writes int values in the app-private SharedPreferences file named cache. A key that
 * was never written reads as 0.
 */
package cn.gardelin.base.cache.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 小量数据存取（应用私有的 SharedPreferences "cache"）
 */
public class PrefsUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply() writes to disk in the background without blocking.
        prefs(context).edit().putInt(key, value).apply();
    }
}
