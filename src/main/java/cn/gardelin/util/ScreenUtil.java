/*
 * Converts dp to pixels, and sets an activity's orientation and its full-screen window flag.
 */
package cn.gardelin.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int dp2px(Context context, float dpValue) {
        // Adds 0.5 to round, e.g. 11 dp at density 1.5 gives 16.5 + 0.5 = 17 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static void setOrientationPortrait(Activity activity) {
        // Fixes the activity to portrait, whatever the sensor reports.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Hides the status bar; called before the content is set. */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
