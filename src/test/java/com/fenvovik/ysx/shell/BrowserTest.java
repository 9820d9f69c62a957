package com.fenvovik.ysx.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import com.fenvovik.ysx.Manifest;
import com.fenvovik.ysx.view.activity.LauncherActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends BrowserFixture {

    @Test
    public void backWalksHistorySkipsOrderPayLayerAndDoubleBackLeaves() {
        open("https://shop.example/");
        for (String url : new String[]{"https://shop.example/", "https://shop.example/a", "https://shop.example/b",
                "https://shop.example/orderPay?openLayer=1"}) shadow.pushEntryToHistory(url);
        act.onBackPressed();
        assertEquals(3, shadow.getGoBackInvocations());
        assertEquals("https://shop.example/", web.getUrl());
        shadow.pushEntryToHistory("https://shop.example/c");
        act.onBackPressed();
        assertEquals("https://shop.example/", web.getUrl());

        act.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertEquals("about:blank", shadow.getLastLoadedUrl());
        assertTrue(act.isFinishing());
    }

    @Test
    public void launcherLeftDuringCountdownOpensNothing() {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        launcher.get().onBackPressed();
        launcher.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
    }

    @Test
    public void pushTapRoutesByActionTypeAndIdentity() {
        open("https://other.example/");
        assertEquals("https://shop.example/", route("{\"action_type\":1,\"action_url\":\"https://x.example/1\"}"));
        for (int type : new int[]{2, 4, 5}) {
            assertEquals("https://shop.example/p", route("{\"action_type\":" + type + ",\"action_url\":\"http://shop.example/p\"}"));
        }
        String byIdentity = "{\"action_type\":3,\"user_type1_url\":\"https://x.example/1\",\"user_type2_url\":\"https://x.example/2\"}";
        assertEquals("https://other.example/", route(byIdentity));
        js.chooseUserIdentity("1");
        assertEquals("https://x.example/1", route(byIdentity));
        js.chooseUserIdentity("2");
        assertEquals("https://x.example/2", route(byIdentity));

        // on the shop's own pages the page itself is told
        web.loadUrl("https://shop.example/");
        push("{\"action_type\":2,\"action_url\":\"a/b\",\"action_page_type\":0,\"action_page_id\":\"9\"}");
        assertEquals("javascript:window.navigatorTo(\"2\", \"a\\u002fb\", \"0\", \"9\")", shadow.getLastEvaluatedJavascript());
    }

    @Test
    public void openPageBroadcastStaysWithinTheApp() throws Exception {
        open("https://other.example/");
        String guard = null;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction("ACTION_OPEN_PAGE")) guard = w.broadcastPermission;
        }
        assertEquals(Manifest.permission.INNER_BROADCAST, guard);
        // a receiver of another installed app hears nothing of a push tap; the page still opens
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        shadowOf(app.getPackageManager()).installPackage(other);
        List<Intent> heard = new ArrayList<>();
        app.createPackageContext("com.other.app", 0).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { heard.add(i); }
        }, new IntentFilter("ACTION_OPEN_PAGE"));
        assertEquals("https://shop.example/", route("{\"action_type\":1}"));
        assertTrue(heard.isEmpty());
    }

    private String route(String extra) {
        web.loadUrl("https://other.example/");
        push(extra);
        return shadow.getLastLoadedUrl();
    }

    /** JPush's notification tap, as the SDK hands it to the manifest's MsgReceiver. */
    private void push(String extra) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        idle();
    }

    @Test
    public void webViewClientHandsAppSchemesOutAndReloadsInnerDomain() {
        open("https://shop.example/");
        WebViewClient client = shadow.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?p=1"));
        Intent out = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("weixin://wap/pay?p=1", out.getDataString());

        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));
        assertEquals("请先安装支付宝APP", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(web, "upwrp://pay"));
        assertEquals("请先安装云闪付APP", ShadowToast.getTextOfLatestToast());

        assertTrue(client.shouldOverrideUrlLoading(web, "https://app.example/m/1"));
        assertEquals("https://app.example/m/1", shadow.getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://shop.example/next"));
    }

    @Test
    public void chromeClientConfirmsAlertsAndPicksImagesThroughAlbum() throws Exception {
        open("https://shop.example/");
        WebChromeClient client = shadow.getWebChromeClient();
        List<Boolean> alert = new ArrayList<>();
        assertTrue(client.onJsAlert(web, "https://shop.example/", "hi", new JsResult(r -> alert.add(r.getResult()))));
        assertEquals(true, alert.get(0));

        String picture = picture().getPath();
        List<Uri[]> chosen = new ArrayList<>();
        WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        assertTrue(client.onShowFileChooser(web, chosen::add, images));
        album(next(), true);
        assertEquals(Uri.fromFile(new java.io.File(picture)), chosen.get(0)[0]);
        client.onShowFileChooser(web, chosen::add, images);
        album(next(), false);
        assertNull(chosen.get(1));
    }
}
