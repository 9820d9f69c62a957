// Stand-in for JVerification (one-tap login through the carrier; a sign-in service not served by
// Maven Central). It answers as on a device where carrier verification is unavailable, on the main
// thread.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    /** The SDK's code for "pre-login failed". */
    public static final int CODE_PRELOGIN_FAILED = 7001;
    /** The SDK's code for "fetching the login token failed". */
    public static final int CODE_LOGIN_FAILED = 6001;

    static boolean debugMode;
    static boolean initialized;
    static JVerifyUIConfig uiConfig;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static JVerifyUIConfig getCustomUIConfig() {
        return uiConfig;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(CODE_PRELOGIN_FAILED, "carrier verification is unavailable"));
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(CODE_LOGIN_FAILED, "carrier verification is unavailable", null));
    }
}
