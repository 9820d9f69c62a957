/*
 * Gives account-screen tests a shared base. Before each test it starts TestServer, and it launches
 * activities through Robolectric with the component set on the intent it is given, then drives
 * them by view id. The helpers read and write the app's shared preferences through one
 * SharePrenerceUtil instance, so the session seeded by login() is the one the screens read.
 * awaitToast blocks in TestServer.await until the newest toast text matches.
 */
package com.melmebex.taobaoer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fenvovik.ysx.TestServer;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Starts the server stand-in and opens account screens by their intents. */
public abstract class AccountFixture {
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        TestServer.start();
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass replaces any component already in the intent, so an intent captured from next()
        // can be reopened as it is. setup() takes the activity through create, start and resume
        // before it is returned.
        return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The next screen the activity started, or null. */
    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected static final SharePrenerceUtil PREFS = SharePrenerceUtil.INSTANCE;

    protected String pref(String key) {
        return PREFS.getStrData(app, key);
    }

    protected void login(String token) {
        PREFS.saveStrData(app, "token", token);
        PREFS.saveBolData(app, "isLogin", true);
    }

    protected static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A view to pass to the android:onClick handlers. */
    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static View view(Activity a, int id) {
        return a.findViewById(id);
    }
}
