/*
 * Checks the launcher's hand-off. Two seconds after setup no activity has been started; by three
 * seconds the launcher has started BrowserActivity with the shop URL extra and is finishing. The
 * browser then loads that URL into its WebView, with a PluginJsInterface registered under the name
 * chnskin.
 */
package com.fenvovik.ysx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fenvovik.ysx.jsinterface.PluginJsInterface;
import com.fenvovik.ysx.view.activity.BrowserActivity;
import com.fenvovik.ysx.view.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensBrowserOnShopAfterCountdown() {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Nothing is started at two seconds; with the check one second later, this places the
        // countdown between two and three seconds.
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://shop.example/", next.getStringExtra(BrowserActivity.PARAM_URL));
        assertTrue(launcher.get().isFinishing());

        // The browser is built from the launcher's own intent, so this checks that the URL extra
        // reaches the WebView.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        ShadowWebView webView = shadowOf((WebView) browser.findViewById(R.id.webView));
        assertEquals("https://shop.example/", webView.getLastLoadedUrl());
        assertNotNull(webView.getJavascriptInterface("chnskin"));
        assertTrue(webView.getJavascriptInterface("chnskin") instanceof PluginJsInterface);
    }
}
