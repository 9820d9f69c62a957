// Stand-in for Alibaba auth's callback context: no Taobao sign-in is ever started in this build, so
// there is no pending sign-in for a result to complete.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
