// Stand-in for utilcode's DeviceUtils: the device's maker and model.
package com.blankj.utilcode.util;

import android.os.Build;

public final class DeviceUtils {
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
