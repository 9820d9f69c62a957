package cn.gardelin.storage.local.cache;

import android.content.Context;

/**
 * 小量数据缓存（应用私有的 SharedPreferences "cache"）
 */
public class CacheUtil {
    public static void saveInt(Context context, String key, int value) {
        context.getSharedPreferences("cache", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return context.getSharedPreferences("cache", Context.MODE_PRIVATE).getInt(key, 0);
    }
}
