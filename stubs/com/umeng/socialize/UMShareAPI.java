// Stand-in for UMeng share's API entry. No platform app answers here, so results carry nothing.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
