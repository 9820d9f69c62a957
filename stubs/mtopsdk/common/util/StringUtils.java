// Stand-in for mtopsdk's StringUtils (Taobao's SDK, not served): string checks.
package mtopsdk.common.util;

public class StringUtils {
    /** True for null, "" and whitespace only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
