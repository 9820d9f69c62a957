// Stand-in for utilcode's PhoneUtils: the SIM's subscriber id, "" when it can't be read.
package com.blankj.utilcode.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class PhoneUtils {
    public static String getIMSI() {
        try {
            TelephonyManager tm = (TelephonyManager) NetworkUtils.app().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
