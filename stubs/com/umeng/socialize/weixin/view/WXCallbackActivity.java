// Stand-in for UMeng's WeChat callback screen, the base of the app's WXEntryActivity.
// onResp(WXResp) stands for the SDK's own response hook.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.umeng.weixin.umengwx.WXResp;

public class WXCallbackActivity extends Activity {
    public void onResp(WXResp response) {
        finish();
    }
}
