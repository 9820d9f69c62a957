/*
 * Sets up every buying-screen test as a logged-in user and gives subclasses short helpers for
 * launching and inspecting screens. Before each test it starts TestServer and writes the login
 * flag and token into shared preferences. Subclasses launch activities with start and read views,
 * started intents, dialogs and toasts through the static helpers. Server replies arrive
 * asynchronously, so checks that depend on them wait through await.
 */
package com.fenvovik.ysx.buy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvovik.ysx.TestServer;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the buying screens by their intents, logged in as the stand-in's test user. */
@RunWith(RobolectricTestRunner.class)
public abstract class BuyFixture {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so a test that sets isLogin to false gets logged in again for the
     * next test.
     */
    @Before
    public void loginAgainstServer() {
        TestServer.start();
        SharePrenerceUtil.INSTANCE.saveBolData(app, "isLogin", true);
        SharePrenerceUtil.INSTANCE.saveStrData(app, "token", "token-10001");
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass replaces any component already in the intent, so an intent taken from next can
        // be replayed here to open the screen it targets; setup takes the activity through create,
        // start and resume.
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    static Intent next(Activity a) {
        // Robolectric removes the intent from its queue, so each call returns a later started
        // activity, or null when there is none.
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a view of the dialog shown last. */
    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void await(java.util.function.BooleanSupplier condition) {
        TestServer.await(condition);
    }
}
