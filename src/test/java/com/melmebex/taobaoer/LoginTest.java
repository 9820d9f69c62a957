/*
 * Exercises the login screens end to end: password login that forwards a params bundle, the
 * validation toasts, switching between code login and password login, the buttons that open
 * related screens, and the notice broadcast receiver. Each test opens LoginActivity or
 * InputPhoneActivity, acts on views by id and waits in TestServer.await for asynchronous results.
 * It then checks what was stored in shared preferences and which intent was started next.
 */
package com.melmebex.taobaoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvovik.ysx.Manifest;
import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.melmebex.taobaoer.ui.activity.BindCodeActivity;
import com.melmebex.taobaoer.ui.activity.ForgetPassActivity;
import com.melmebex.taobaoer.ui.activity.InputPhoneActivity;
import com.melmebex.taobaoer.ui.activity.LoginActivity;
import com.melmebex.taobaoer.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountFixture {

    /**
     * Passing false under the key that LoginActivity exposes keeps the password form open; without
     * it the screen finishes at once and forwards to code login, as the test at 149 shows. params
     * may be null.
     */
    private LoginActivity passwordLogin(Bundle params) {
        return open(LoginActivity.class, new Intent().putExtra(LoginActivity.Companion.getKEY_IS_INIT_LOGIN(), false)
                .putExtra("params", params));
    }

    @Test
    public void passwordLoginSavesSessionMemberAndConfigThenHandsOnGotoType1() {
        Bundle params = new Bundle();
        params.putString("goto_type", "1");
        params.putString("goto", BindCodeActivity.class.getName());
        params.putString("from", "cart");
        LoginActivity login = passwordLogin(params);
        type(login, R.id.mEtName, "13800000001");
        type(login, R.id.input_pass, "123456");
        click(login, R.id.login_bnt);
        // The test waits until the screen is finishing, so the preference assertions below run
        // only after the login reply has been handled.
        TestServer.await(login::isFinishing);

        assertTrue(PREFS.getBolData(app, "isLogin"));
        assertTrue(pref("token").startsWith("tk"));
        assertEquals("10001", pref("m_id"));
        assertEquals("测试用户", pref("m_name"));
        assertEquals(100, PREFS.getIntData(app, "JinE"));
        Intent next = next(login);
        assertEquals(BindCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cart", next.getStringExtra("from"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsShowTheReason() {
        // The three clicks meet the checks in order: empty name, then empty password, then the
        // password "654321", which the server rejects. After that the screen stays open and the
        // stored token is still empty.
        LoginActivity login = passwordLogin(null);
        click(login, R.id.login_bnt);
        awaitToast("账户名不能为空~");
        type(login, R.id.mEtName, "13800000001");
        click(login, R.id.login_bnt);
        awaitToast("密码不能为空~");
        type(login, R.id.input_pass, "654321");
        click(login, R.id.login_bnt);
        awaitToast("密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", pref("token"));
    }

    @Test
    public void initLoginGoesToCodeLoginAndPasswordLoginComesBack() {
        LoginActivity first = open(LoginActivity.class);
        assertTrue(first.isFinishing());
        Intent code = next(first);
        assertEquals("authCodeLogin", code.getStringExtra("loginType"));
        // The captured code-login intent can be reopened directly because open() resets its
        // component to the requested class.
        InputPhoneActivity input = open(InputPhoneActivity.class, code);
        click(input, R.id.mTvPasswordLogin);
        LoginActivity login = open(LoginActivity.class, next(input));
        assertFalse(login.isFinishing());
    }

    @Test
    public void buttonsOpenTheirScreensAndReceiverShowsNotice() {
        LoginActivity login = passwordLogin(null);
        type(login, R.id.mEtName, "13800000009");
        click(login, R.id.forget);
        Intent forget = next(login);
        assertEquals(ForgetPassActivity.class.getName(), forget.getComponent().getClassName());
        assertEquals("13800000009", forget.getStringExtra("phone"));
        click(login, R.id.register);
        assertEquals(InputPhoneActivity.class.getName(), next(login).getComponent().getClassName());
        // The protocol handler is called directly with any view and is expected to start
        // WebActivity with the privacy page address in the url extra.
        login.onClickViewProtocol(view(login, R.id.register));
        Intent web = next(login);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://static.example/template/privacy/privacy.html", web.getStringExtra("url"));

        // A broadcast with this action, cmd showDialog and a message should show a dialog whose
        // mTvMessage holds that message, without starting another screen.
        login.sendBroadcast(new Intent("com.melmebex.taobaoer.login.receiver.action")
                .putExtra("cmd", "showDialog").putExtra("message", "账号已在别处登录"));
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("账号已在别处登录", ((TextView) dialog.findViewById(R.id.mTvMessage)).getText().toString());
        assertNull(next(login));
        // only senders holding the app's own permission reach the notice receiver
        String permission = null;
        // Walks every receiver registered on the application and keeps the broadcast permission of
        // the last one whose filter has the notice action.
        for (ShadowApplication.Wrapper w : shadowOf(login.getApplication()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction("com.melmebex.taobaoer.login.receiver.action")) permission = w.broadcastPermission;
        }
        assertEquals(Manifest.permission.INNER_BROADCAST, permission);
    }
}
