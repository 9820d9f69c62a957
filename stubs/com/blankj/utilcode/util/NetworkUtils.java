// Stand-in for utilcode's NetworkUtils: the current network's kind and the device's IP address.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class NetworkUtils {
    public enum NetworkType {
        NETWORK_ETHERNET, NETWORK_WIFI, NETWORK_MOBILE, NETWORK_UNKNOWN, NETWORK_NO
    }

    /** The running application, as utilcode finds it when not initialised. */
    static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NetworkType.NETWORK_NO;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET: return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_WIFI: return NetworkType.NETWORK_WIFI;
            // Every cellular network gives NETWORK_MOBILE in this stub, where utilcode tells 2G,
            // 3G, 4G and 5G apart.
            case ConnectivityManager.TYPE_MOBILE: return NetworkType.NETWORK_MOBILE;
            default: return NetworkType.NETWORK_UNKNOWN;
        }
    }

    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    // IPv6 comes back raw, zone suffix included; utilcode drops the %zone and
                    // upper-cases it.
                    if (!a.isLoopbackAddress() && (a instanceof Inet4Address) == useIPv4) return a.getHostAddress();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
