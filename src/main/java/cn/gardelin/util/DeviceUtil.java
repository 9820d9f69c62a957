/*
 * Reads device and network facts from Build, system settings and system services, plus an
 * app-generated id kept in the private device preferences.
 */
package cn.gardelin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        // Returns the system ANDROID_ID setting, read through the content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * WIFI、MOBILE 或 NONE
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "NONE";
        // Any connected network other than Wi-Fi, such as Ethernet, reports MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when no telephony service is available.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * 本机的唯一标识：首次生成后保存
     */
    public static String getGuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        // Stored under the key guid in the device file, so it lasts until the app's data is
        // cleared; apply writes it in the background.
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    public static String getVersion(Context context) {
        try {
            // Any failure, such as a missing package, yields an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
