/*
 * Reads package facts from the PackageManager: whether a package exists, and this app's label.
 */
package cn.gardelin.util;

import android.content.Context;

/**
 * 应用信息
 */
public class AppUtil {

    /** Whether the package is installed on the device. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A null context gives false, and getPackageInfo throws NameNotFoundException for a
            // missing package.
            return context != null && context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
