/*
 * Creates a new empty file in the app cache directory, named from the current time down to the
 * millisecond plus the given extension.
 */
package com.evvarel.utilslibrary.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CacheUtils {

    /**
     * 在缓存目录中新建一个以时间命名的文件，失败返回 null
     */
    public static File createFormatedCacheFile(Context context, String extension) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        File dir = context.getCacheDir();
        try {
            // If the plain name already exists, the suffixes _1, _2 and so on are tried until
            // createNewFile succeeds; an IOException ends the search and returns null.
            for (int i = 0; ; i++) {
                File file = new File(dir, time + (i == 0 ? "" : "_" + i) + "." + extension);
                if (file.createNewFile()) {
                    return file;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
