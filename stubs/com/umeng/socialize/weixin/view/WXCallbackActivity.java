// Stand-in for UMeng's WeChat callback screen, the base of the app's WXEntryActivity.
// onResp(WXResp) is the SDK's own response hook (shipped obfuscated by the SDK).
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.umeng.weixin.umengwx.WXResp;

public class WXCallbackActivity extends Activity {
    public void onResp(WXResp response) {
        finish();
    }
}
