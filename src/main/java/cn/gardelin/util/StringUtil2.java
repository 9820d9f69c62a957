package cn.gardelin.util;

import java.util.Random;

public class StringUtil2 {
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();

    /** The current time in the given SimpleDateFormat pattern. */
    public static String formatNow(String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).format(new java.util.Date());
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 由小写字母和数字组成的随机串
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        return sb.toString();
    }

    /** The current time in the given SimpleDateFormat pattern (the name other callers use). */
    public static String formatDate(String pattern) {
        return formatNow(pattern);
    }

    /** The given time in the given SimpleDateFormat pattern. */
    public static String formatDate(java.util.Date date, String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).format(date);
    }

    /** A time given in the pattern `from`, written in the pattern `to`; "" when it doesn't parse. */
    public static String formatDate(String to, String from, String time) {
        try {
            return new java.text.SimpleDateFormat(to, java.util.Locale.CHINA).format(new java.text.SimpleDateFormat(from, java.util.Locale.CHINA).parse(time));
        } catch (Exception e) {
            return "";
        }
    }

    /** The current time as yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Whether the text has a CJK ideograph. */
    public static boolean containsChinese(String str) {
        return str != null && str.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /** A number in a DecimalFormat pattern, such as "0.00". */
    public static String formatNumber(Number number, String pattern) {
        return new java.text.DecimalFormat(pattern).format(number);
    }

    /**
     * 图片地址改为指定尺寸：去掉原有的 !尺寸 后缀，加上 !j 与尺寸，如 a.jpg 与 750w 得 a.jpg!j750w
     */
    public static String resizeImageUrl(String url, String size) {
        if (isEmpty(url)) return url;
        int mark = url.indexOf('!');
        return (mark < 0 ? url : url.substring(0, mark)) + "!j" + size;
    }

    public static String emptyToDefault(String str, String def) {
        return isEmpty(str) ? def : str;
    }
}
