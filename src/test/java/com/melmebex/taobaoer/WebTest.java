/*
 * Tests WebActivity in several areas. These are loading a URL with the session token added, the
 * title-bar action button, and reloads driven by sticky WebViewEvent posts. They also include back
 * handling with and without the exit extra, a one-time clipboard search prompt, and closing by a
 * swipe from the left edge. The WebView is the first child of fragment_content, and Robolectric's
 * WebView shadow records loaded URLs and reload and go-back calls.
 */
package com.melmebex.taobaoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calsatro.mall.controller.activity.GoodsListActivity;
import com.calsatro.mall.model.event.WebViewEvent;
import com.fenvovik.ysx.R;
import com.melmebex.taobaoer.ui.activity.WebActivity;
import com.melmebex.taobaoer.widget.TitleBar;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebTest extends AccountFixture {

    private WebActivity web(String url, boolean exit) {
        // needToken makes the loaded URL carry token, userid and appName parameters. exit decides
        // whether back closes the screen even when the page could go back.
        return open(WebActivity.class, new Intent().putExtra("url", url).putExtra("title", "帮助")
                .putExtra("exit", exit).putExtra("needToken", true));
    }

    private static WebView page(WebActivity w) {
        return (WebView) ((ViewGroup) w.findViewById(R.id.fragment_content)).getChildAt(0);
    }

    /** The first button on the right of the title bar. */
    private static void action(WebActivity w) {
        TitleBar bar = w.getTitleBar();
        ((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
    }

    @Test
    public void pageLoadsWithTokenRefreshesReloadsOnEventAndBackCloses() {
        login("token-10001");
        WebActivity w = web("https://shop.example/help", true);
        WebView page = page(w);
        // With token-10001 saved, the help URL gains ?token=token-10001&userid=&appName=ysx, and
        // userid is empty.
        assertEquals("https://shop.example/help?token=token-10001&userid=&appName=ysx", shadowOf(page).getLastLoadedUrl());
        assertEquals("帮助", w.getTitleBar().getTitle().toString());
        action(w);
        assertEquals(1, shadowOf(page).getReloadInvocations());

        // A sticky load event posted while the screen is open loads its URL at once. Removing
        // sticky events afterwards keeps the event from reaching later screens.
        EventBus.getDefault().postSticky(new WebViewEvent("load", "https://shop.example/news"));
        assertEquals("https://shop.example/news", shadowOf(page).getLastLoadedUrl());
        EventBus.getDefault().removeAllStickyEvents();

        // With exit true, back closes the screen even though the page reports it can go back.
        shadowOf(page).setCanGoBack(true);
        w.onBackPressed();
        assertTrue(w.isFinishing());
    }

    @Test
    public void activityPageSharesMiniProgramAndWalksHistoryWhenNotExit() {
        WebActivity w = web("https://act.shop.example/h5/?type=hb", false);
        // On this activity page the action button shares instead of reloading, and the test
        // expects the failure toast.
        action(w);
        awaitToast("分享失败");
        WebView page = page(w);
        shadowOf(page).setCanGoBack(true);
        // With exit false, the top back button steps back through page history and keeps the
        // screen open.
        w.onTopBackClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(w.isFinishing());
    }

    @Test
    public void copiedTextIsOfferedAsASearchOnce() {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", "连衣裙"));
        WebActivity w = web("https://shop.example/help", true);
        // Opening the screen with text on the clipboard shows a prompt, and accepting it starts
        // GoodsListActivity with the text as keyword. A second screen with the same clipboard text
        // shows no prompt.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = next(w);
        assertEquals(GoodsListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("连衣裙", search.getStringExtra("keyword"));
        ShadowAlertDialog.reset();
        web("https://shop.example/help", true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void stickyLoadBeforeStartIsLoadedAndBackClosesAScreenWithoutUrl() {
        // A sticky event posted before the screen starts still ends up as the last URL loaded,
        // after the intent's URL.
        EventBus.getDefault().postSticky(new WebViewEvent("load", "https://shop.example/news"));
        WebActivity w = web("https://shop.example/help", true);
        EventBus.getDefault().removeAllStickyEvents();
        assertEquals("https://shop.example/news", shadowOf(page(w)).getLastLoadedUrl());

        WebActivity empty = open(WebActivity.class);
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void swipeFromTheLeftEdgeClosesTheScreen() {
        WebActivity w = web("https://shop.example/help", true);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Each row is an action and an x position at y 200: a press 5 px from the left edge, moves
        // to 60 and then 300, then a release, all stamped with time t.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        for (int[] m : moves) w.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], m[1], 200, 0));
        assertTrue(w.isFinishing());
    }
}
