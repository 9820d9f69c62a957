// Stand-in for China Telecom's account SDK (carrier sign-in, no artifact served). The app only
// reaches its static handler, which the SDK sets once it has been initialised; it never is here.
package cn.com.chinatelecom.account.api;

import android.os.Handler;

public class CtAuth {
    public static Handler mHandler;
}
