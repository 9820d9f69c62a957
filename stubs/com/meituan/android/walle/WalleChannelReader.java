// Stand-in for Walle's channel reader (not served by Maven Central). Walle reads a channel written
// into a release APK's signing block; this build writes none, so there is no channel to read.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String getChannel(Context context) {
        return null;
    }
}
