/*
 * Shared base for the promotion screen tests. start builds a screen from its class and key/value
 * extras, runs it through setup, records its controller and returns the activity. The @After
 * method later pauses, stops and destroys every recorded controller. login writes the login flag
 * and token into the app's preferences, so it must run before the screen reads them. text reads a
 * view's text, and next reads the activity's next started intent.
 */
package com.fenvovik.ysx.promo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts promotion screens by their intents against the server stand-in. */
abstract class PromoFixture {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller that start returns is kept here so that destroyScreens can tear it down
     * after each test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Destroys the started screens, which stops their countdowns. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    void login() {
        SharePrenerceUtil.INSTANCE.saveBolData(app, "isLogin", true);
        SharePrenerceUtil.INSTANCE.saveStrData(app, "token", "token-10001");
    }

    <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(app, screen);
        // Extras come in key, value pairs, so ("xian_shi_id", "1") puts one extra. An odd count
        // makes extras[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
