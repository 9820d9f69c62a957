/*
 * Robolectric tests of each window.chnskin call on a running BrowserActivity. setUp starts
 * TestServer, grants storage and phone permissions and opens a shop page. Each test then calls
 * PluginJsInterface directly, or through bridge and answer when the call blocks for a reply.
 * Results are checked as started intents, dialogs, toasts, loaded or evaluated JavaScript, JPush
 * alias and tags, saved files and JSON replies that carry a code and message.
 */
package com.fenvovik.ysx.shell;

import static android.Manifest.permission.READ_PHONE_NUMBERS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.ImageView;

import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.fenvovik.ysx.constant.ApiConstant;
import com.fenvovik.ysx.plugin.redpacket.RedpacketShareTaskDialog;
import com.fenvovik.ysx.view.activity.LauncherGuideActivity;
import com.fenvovik.ysx.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.FutureTask;

import cn.jpush.android.api.JPushInterface;

/** Each window.chnskin call, made on the PluginJsInterface of a running BrowserActivity. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest extends BrowserFixture {
    /**
     * The base URL that TestServer.start returned; image URLs are built on it.
     */
    private String server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Granted up front so that storage and phone calls run without a permission prompt.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, READ_PHONE_NUMBERS);
        open("https://shop.example/");
    }

    @Test
    public void commonAndPushCalls() {
        // Both spellings of the open-from-app query answer true.
        assertTrue(js.isOpenFromApp() && js.isOpenFormApp());
        assertEquals("official", js.getChannelName());
        js.callPhone("10086");
        Intent dial = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        js.setJPushAliasAndTag("u1", "vip");
        // Tags add up across calls while the alias stays u1.
        js.setJPushAliasAndTag("u1", "new");
        assertEquals("u1", JPushInterface.getAlias());
        assertEquals(new HashSet<>(Arrays.asList("vip", "new")), JPushInterface.getTags());
        // Deleting clears both the alias and the tags.
        js.delJPushAliasAndTag();
        assertNull(JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().isEmpty());
    }

    @Test
    public void appMarketBothAritiesReloadOnReturnAndDestroy() {
        // The no-argument form builds a market URI for this app with no target package; the
        // one-argument form sets the given package.
        assertTrue(js.goToAppMarket());
        ShadowActivity.IntentForResult market = shadowOf(act).getNextStartedActivityForResult();
        assertEquals("market://details?id=com.fenvovik.ysx", market.intent.getDataString());
        assertNull(market.intent.getPackage());
        assertTrue(js.goToAppMarket("com.huawei.appmarket"));
        market = shadowOf(act).getNextStartedActivityForResult();
        assertEquals("com.huawei.appmarket", market.intent.getPackage());
        // Coming back from the store reloads the page exactly once.
        shadowOf(act).receiveResult(market.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, shadow.getReloadInvocations());
        // checkActivities(true) makes starting an unresolvable intent fail, and goToAppMarket then
        // returns false.
        shadowOf(app).checkActivities(true);
        assertFalse(js.goToAppMarket());

        int receivers = shadowOf(app).getRegisteredReceivers().size();
        controller.pause().stop().destroy();
        // Destroying the activity unregisters three receivers, counted as the drop in the
        // registered total.
        assertEquals(receivers - 3, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void pickImageWithAndWithoutBase64OrCancelled() throws Exception {
        picture();
        // pickImage blocks until the album answers, so it runs on the bridge thread while the
        // album is driven here.
        FutureTask<String> pick = bridge(() -> js.pickImage(1, true));
        album(next(), true);
        JSONObject reply = new JSONObject(answer(pick));
        assertEquals(200, reply.getInt("code"));
        JSONObject image = reply.getJSONArray("data").getJSONObject(0);
        assertTrue(new File(image.getString("path")).length() > 0);
        // With the base64 flag, the reply carries the saved file's path and the picture re-encoded
        // as a JPEG data URL.
        assertTrue(image.getString("base64").startsWith("data:image/jpeg;base64,/9j/"));

        pick = bridge(() -> js.pickImage(1));
        album(next(), true);
        // Without the flag, the base64 field is an empty string.
        assertEquals("", new JSONObject(answer(pick)).getJSONArray("data").getJSONObject(0).getString("base64"));

        pick = bridge(() -> js.pickImage(1));
        album(next(), false);
        // Backing out of the album answers code 401 with message cancel.
        assertEquals("{\"code\":401,\"message\":\"cancel\"}", answer(pick));
    }

    @Test
    public void shareUrlAndShareImageOpenThePanel() throws Exception {
        js.shareUrl("https://shop.example/goods/1", "title", "desc", server + "img/guide_1_1.png");
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        // The share panel lists four targets, in this order.
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ", "新浪微博"), Arrays.asList(shadowOf(panel).getItems()));
        panel.cancel();

        String png = Base64.encodeToString(Files.readAllBytes(picture().toPath()), Base64.NO_WRAP);
        // shareImage takes a data URL. Its panel is a new dialog, and cancelling it leaves the
        // activity running.
        js.shareImage("data:image/png;base64," + png);
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != panel);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(act.isFinishing());
    }

    @Test
    public void redpacketShareTaskShowsThePosterOrFails() {
        String image = server + "img/guide_1_2.png";
        js.redpacketShareTask(image, image, image, "第一行\\n第二行");
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof RedpacketShareTaskDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv)).getDrawable());
        dialog.findViewById(R.id.ll_wechat).performClick();
        assertTrue(dialog.isShowing()); // no WeChat here: the share fails and the poster stays

        // An image URL the server cannot serve makes the poster fail with a toast.
        js.redpacketShareTask(image, server + "img/none.png", image, "");
        awaitToast("分享失败，请稍后重试");
    }

    @Test
    public void launcherGuideShowsThePlatformImagesAndCloses() {
        js.launcherGuide("1");
        Intent intent = next();
        assertEquals("1", intent.getStringExtra(LauncherGuideActivity.KEY_PLATFORM));
        LauncherGuideActivity guide = Robolectric.buildActivity(LauncherGuideActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        TestServer.await(() -> pager.getAdapter() != null);
        // The guide has three pages. Tapping the first keeps it open, and tapping the last closes
        // it.
        assertEquals(3, pager.getChildCount());
        ImageView first = pager.getChildAt(0).findViewById(R.id.iv);
        TestServer.await(() -> first.getDrawable() != null);
        pager.getChildAt(0).performClick();
        assertFalse(guide.isFinishing());
        pager.getChildAt(2).performClick();
        assertTrue(guide.isFinishing());

        // With the API base pointed at a closed port, the guide's request fails and the guide
        // finishes itself.
        ApiConstant.BASE_URL_PHP = "http://127.0.0.1:1/";
        LauncherGuideActivity noReply = Robolectric.buildActivity(LauncherGuideActivity.class, intent).setup().get();
        TestServer.await(noReply::isFinishing);
    }

    @Test
    public void voucherIsClaimedOncePerAccount() {
        // The first claim toasts success and loads javascript:getRes() into the page. A second
        // claim with the same token is refused, and an unknown token is told to log in.
        js.voucherexchange("21", "token-10001");
        awaitToast("领取成功");
        assertEquals("javascript:getRes()", shadow.getLastLoadedUrl());
        js.voucherexchange("21", "token-10001");
        awaitToast("您已领取过该代金券");
        js.voucherexchange("21", "no-such-token");
        awaitToast("请先登录");
    }

    @Test
    public void downloadPicSavesIntoTheCameraFolder() {
        js.downloadPic(server + "img/guide_2_1.png");
        awaitToast("图片已保存到手机相册");
        // One file is saved under DCIM/Camera with a .jpg name.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
    }

    @Test
    public void phoneNumberVerifyOneTapLoginAndVoiceCode() throws Exception {
        shadowOf(act.getSystemService(TelephonyManager.class)).setLine1Number("13800000001");
        // getUserPhone reads the line number set on the shadow TelephonyManager.
        assertEquals("13800000001", answer(bridge(js::getUserPhone)));
        // One-tap verification is unavailable here, so startLoginAuto falls back to the page's
        // /login route.
        assertFalse(answer(bridge(js::checkVerifyEnable)));
        js.startLoginAuto();
        idle();
        assertEquals("javascript:window.APP_goPath('/login')", shadow.getLastEvaluatedJavascript());
        js.getVoiceVerification("13800000001");
        awaitToast("发送语音验证码成功，请注意接听电话");
    }

    @Test
    public void weChatLoginIsAnsweredThroughWXEntryActivity() throws Exception {
        // weChatLogin blocks until WXEntryActivity answers. That activity finishes at once, and
        // the call replies with code 401 and message error.
        FutureTask<String> login = bridge(js::weChatLogin);
        Intent wx = next();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get().isFinishing());
        assertEquals("{\"code\":401,\"message\":\"error\"}", answer(login));
    }
}
