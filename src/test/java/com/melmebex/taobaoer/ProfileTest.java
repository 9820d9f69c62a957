/*
 * Covers resetting a forgotten password, removing SMS event handlers when a screen closes, binding
 * an inviter code, what an expired session does, and loading user info into preferences. Tests
 * call the screens' android:onClick handlers with the decor view from root(), read issued SMS
 * codes through SMSSDK.getIssuedCode, and confirm MaterialDialog prompts by pressing the positive
 * button. Preferences persist between the steps of one test, so a later step sees what an earlier
 * one saved.
 */
package com.melmebex.taobaoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.melmebex.taobaoer.ui.activity.BindCodeActivity;
import com.melmebex.taobaoer.ui.activity.ForgetPassActivity;
import com.melmebex.taobaoer.ui.activity.LoginActivity;
import com.melmebex.taobaoer.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.smssdk.SMSSDK;

import com.afollestad.materialdialogs.MaterialDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountFixture {

    /**
     * Fills both password fields and submits. When toast is null it does not wait, so the caller
     * must wait for whatever follows a valid pair.
     */
    private void passwords(ForgetPassActivity f, String a, String b, String toast) {
        type(f, R.id.input_pass, a);
        type(f, R.id.input_pass1, b);
        f.onClickChange(root(f));
        if (toast != null) awaitToast(toast);
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCodeAndRules() {
        ForgetPassActivity f = open(ForgetPassActivity.class, new Intent().putExtra("phone", "13800000001"));
        f.onClickYzm(root(f));
        awaitToast("发送验证码成功!");
        type(f, R.id.yzm, SMSSDK.getIssuedCode("86", "13800000001"));
        // A five-character password, then a mismatched pair, are each rejected with a toast before
        // the valid pair "654321" is sent.
        passwords(f, "12345", "12345", "密码必须6-12位~");
        passwords(f, "654321", "654322", "两次密码输入不一致~");
        passwords(f, "654321", "654321", null);
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof MaterialDialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(f::isFinishing);

        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("is_init_login", false));
        type(login, R.id.mEtName, "13800000001");
        type(login, R.id.input_pass, "654321");
        click(login, R.id.login_bnt);
        // Logging in with the new password confirms that the server stored the reset.
        TestServer.await(login::isFinishing);
    }

    @Test
    public void closedForgottenPasswordScreenNoLongerHearsSmsEvents() throws Exception {
        // All handlers are cleared first, so once the screen is destroyed, the only handlers that
        // can react are the probe below and any handler the screen left registered.
        SMSSDK.unregisterAllEventHandler();
        Robolectric.buildActivity(ForgetPassActivity.class, new Intent(app, ForgetPassActivity.class)).setup().destroy();
        // The latch lets the test wait up to five seconds for the probe handler to be called.
        java.util.concurrent.CountDownLatch heard = new java.util.concurrent.CountDownLatch(1);
        cn.smssdk.EventHandler last = new cn.smssdk.EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                heard.countDown();
            }
        };
        SMSSDK.registerEventHandler(last);
        ShadowToast.reset();
        SMSSDK.getVerificationCode("86", "13800000001");
        assertTrue(heard.await(5, java.util.concurrent.TimeUnit.SECONDS));
        SMSSDK.unregisterEventHandler(last);
        // Idling the main looper runs any posted work, so a toast from a handler still held by the
        // destroyed screen would show up before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviterCodeIsBoundOnceAndRandomCodeSkipsTheRequest() {
        login("token-10002");
        BindCodeActivity bind = open(BindCodeActivity.class);
        // The same code is bound twice for the user with token-10002, and only the first attempt
        // is accepted.
        type(bind, R.id.input_name, "rbwpn2tq");
        bind.onClickBindCode(root(bind));
        awaitToast("绑定成功");
        Intent main = next(bind);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("user", main.getStringExtra("toIndex"));

        BindCodeActivity again = open(BindCodeActivity.class);
        type(again, R.id.input_name, "rbwpn2tq");
        again.onClickBindCode(root(again));
        awaitToast("你已绑定过邀请人");

        BindCodeActivity random = open(BindCodeActivity.class);
        random.onClickGetRandomCode(root(random));
        // Advancing the main looper clock by two seconds runs delayed work, after which the
        // generated code should fill the field, disable it and show the tip layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, view(random, R.id.llBindCodeTipLayout).getVisibility());
        assertFalse(view(random, R.id.input_name).isEnabled());
        assertTrue(((TextView) view(random, R.id.input_name)).getText().toString().matches("[a-z0-9]{8}"));
        // Binding a generated code is expected to go straight to MainActivity, with no toast to
        // wait for.
        random.onClickBindCode(root(random));
        assertEquals(MainActivity.class.getName(), next(random).getComponent().getClassName());
    }

    @Test
    public void unknownTokenSendsToLoginExceptForTheSilentUserInfo() {
        login("bogus");
        BindCodeActivity bind = open(BindCodeActivity.class);
        type(bind, R.id.input_name, "rbwpn2tq");
        bind.onClickBindCode(root(bind));
        awaitToast("登录已过期，请重新登录~");
        assertEquals(LoginActivity.class.getName(), next(bind).getComponent().getClassName());
        assertEquals("", pref("token"));

        login("bogus");
        ShadowToast.reset();
        // MainActivity's user-info request with the same bad token clears the session, but shows
        // no toast and opens no screen.
        MainActivity main = open(MainActivity.class);
        TestServer.await(() -> pref("token").isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(next(main));
        assertFalse(PREFS.getBolData(app, "isLogin"));
    }

    @Test
    public void mainScreenLoadsUserInfoAndReloadsOnBroadcast() {
        login("token-10001");
        MainActivity main = open(MainActivity.class);
        TestServer.await(() -> PREFS.getUserData(app, "userData") != null);
        assertEquals("10001", PREFS.getUserData(app, "userData").getD().getUid());
        assertEquals("小一", PREFS.getUserData(app, "userData").getD().getNickName());

        // userData is cleared first, so the wait below succeeds only after the reload triggered by
        // the broadcast writes it again.
        PREFS.clear(app, "userData");
        main.sendBroadcast(new Intent("com.calsatro.mall.main").putExtra("cmd", "load.userinfo"));
        TestServer.await(() -> PREFS.getUserData(app, "userData") != null);
    }
}
