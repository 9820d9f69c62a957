/*
 * Shared setup for BrowserActivity tests. open builds the activity with the URL extra and caches
 * its WebView, the Robolectric shadow of that view and the object the page sees as window.chnskin.
 * The static helpers wait through TestServer.await for bridge calls, started intents and toasts.
 * album drives the album screen the app opens for image picking, and picture places a file for
 * that screen to list.
 */
package com.fenvovik.ysx.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenvovik.server.ShopServer;
import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.fenvovik.ysx.jsinterface.PluginJsInterface;
import com.fenvovik.ysx.view.activity.BrowserActivity;
import com.yanzhenjie.album.AlbumActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** A running BrowserActivity, its WebView and the page's window.chnskin object. */
abstract class BrowserFixture {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * These fields are set by open and stay null until it is called.
     */
    ActivityController<BrowserActivity> controller;
    BrowserActivity act;
    WebView web;
    ShadowWebView shadow;
    PluginJsInterface js;

    void open(String url) {
        controller = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class).putExtra(BrowserActivity.PARAM_URL, url)).setup();
        act = controller.get();
        web = act.findViewById(R.id.webView);
        shadow = shadowOf(web);
        js = (PluginJsInterface) shadow.getJavascriptInterface("chnskin");
    }

    /** Runs a call as the page does: on another thread (WebView's JavaBridge). */
    static <T> FutureTask<T> bridge(Callable<T> call) {
        // Running on a thread named JavaBridge keeps a blocking call off the main thread. The test
        // can then drive the main looper and the album while the call waits for its answer.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task, "JavaBridge").start();
        return task;
    }

    static <T> T answer(FutureTask<T> task) throws Exception {
        // Waiting until the task is done lets get return at once. get rethrows the call's
        // exception wrapped in ExecutionException.
        TestServer.await(task::isDone);
        return task.get();
    }

    Intent next() {
        // getNextStartedActivity removes the intent it returns from the queue, so the one-element
        // array keeps the intent the lambda polled.
        Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null);
        return next[0];
    }

    static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture in the device's Pictures folder, where the album looks. */
    static File picture() throws Exception {
        // The picture always lands at the same name, Pictures/p.png.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "p.png");
        file.getParentFile().mkdirs();
        try (InputStream in = ShopServer.class.getResourceAsStream("img/guide_1_1.png")) {
            // REPLACE_EXISTING lets repeated calls overwrite the earlier copy instead of failing.
            Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Opens the album the app started; picks its first picture, or backs out. */
    static void album(Intent intent, boolean pickFirst) {
        ActivityController<AlbumActivity> album = Robolectric.buildActivity(AlbumActivity.class, intent).setup();
        // The album's layout is the content's first child. Picking relies on its last two children
        // being the list and the confirm control.
        ViewGroup root = (ViewGroup) ((ViewGroup) album.get().findViewById(android.R.id.content)).getChildAt(0);
        if (pickFirst) {
            ((ListView) root.getChildAt(root.getChildCount() - 2)).setItemChecked(0, true);
            root.getChildAt(root.getChildCount() - 1).performClick();
        } else {
            // Backing out finishes the album without a choice and tears it down. The app therefore
            // gets a cancelled result, which the callers check as null or code 401.
            album.get().finish();
            album.pause().stop().destroy();
        }
    }
}
