/*
 * Formats a duration in seconds as display text.
 */
package com.calsatro.mall.util;

import java.util.Locale;

/**
 * 时长格式化
 */
public class TimeFormatter {
    /**
     * 秒数转为“x天hh:mm:ss”（不足一天不显示天），负数按 0
     */
    public static String formatDuration(long seconds) {
        long s = Math.max(0, seconds);
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", s % 86400 / 3600, s % 3600 / 60, s % 60);
        // Example: 90061 s gives 1天01:01:01, and 3661 s gives 01:01:01.
        return s >= 86400 ? s / 86400 + "天" + time : time;
    }
}
