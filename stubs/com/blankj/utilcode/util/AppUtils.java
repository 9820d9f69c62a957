// Stand-in for utilcode's AppUtils: the running app's version name.
package com.blankj.utilcode.util;

import android.app.Application;

public final class AppUtils {
    public static String getAppVersionName() {
        Application app = NetworkUtils.app();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
