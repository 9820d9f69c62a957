/*
 * Parses an int leniently, trimming spaces: " 42 " gives 42, while null, an empty string or "4.2"
 * gives the default.
 */
package com.evvarel.utilslibrary.utils;

public class NumberUtils {
    /**
     * 解析整数，不能解析时返回 defaultValue
     */
    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
