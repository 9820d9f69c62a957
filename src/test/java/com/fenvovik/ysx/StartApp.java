/*
 * Runs the app's launch path under Robolectric and prints where it ends up instead of asserting
 * anything. It starts or resets the test server, creates the launcher, and lets three seconds of
 * main-looper time pass. It then builds the browser activity from the intent the launcher started
 * and prints the URL its WebView last loaded.
 */
package com.fenvovik.ysx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fenvovik.ysx.view.activity.BrowserActivity;
import com.fenvovik.ysx.view.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The README's start command: starts the app from its launcher in the host and tells where it arrives. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("Shop server stand-in at " + TestServer.start());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        System.out.println("Started " + launcher.getClass().getName() + " under " + launcher.getApplication().getClass().getName());
        // Three seconds gives the launcher's delayed start time to run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        WebView webView = browser.findViewById(R.id.webView);
        System.out.println("Arrived at " + browser.getClass().getName()
                + "; its WebView loads " + shadowOf(webView).getLastLoadedUrl());
    }
}
