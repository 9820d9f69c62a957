// Stand-in for UMeng's WeChat callback screen, the base of the app's WXEntryActivity. a(b) is the
// SDK's own response hook, whose name the SDK ships obfuscated.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.umeng.weixin.umengwx.b;

public class WXCallbackActivity extends Activity {
    public void a(b response) {
        finish();
    }
}
