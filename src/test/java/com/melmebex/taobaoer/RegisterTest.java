/*
 * Tests the code-login and registration flow. InputPhoneActivity validates the phone before
 * passing it on, and RegisterActivity requests an SMS code when it opens and signs in with that
 * code. An oauthCode posted on the EventBus either signs in a user who is already bound or routes
 * to phone binding. Results are checked through shared preferences, the next started intent and
 * the broadcasts the application sent.
 */
package com.melmebex.taobaoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.melmebex.taobaoer.ui.activity.InputPhoneActivity;
import com.melmebex.taobaoer.ui.activity.MainActivity;
import com.melmebex.taobaoer.ui.activity.RegisterActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.smssdk.SMSSDK;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountFixture {

    private InputPhoneActivity codeLogin() {
        return open(InputPhoneActivity.class, new Intent().putExtra("loginType", "authCodeLogin"));
    }

    @Test
    public void phoneIsCheckedBeforeTheCodeScreen() {
        InputPhoneActivity input = codeLogin();
        click(input, R.id.mTvNext);
        awaitToast("手机号码格式不能为空");
        // A ten-digit number starting with 2 is rejected, while 13800000005 passes and is
        // forwarded in the phone extra with no unionid.
        type(input, R.id.mEditPhone, "2380000000");
        click(input, R.id.mTvNext);
        awaitToast("手机号码格式不正确");
        type(input, R.id.mEditPhone, "13800000005");
        click(input, R.id.mTvNext);
        Intent next = next(input);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000005", next.getStringExtra("phone"));
        assertFalse(next.hasExtra("unionid"));
    }

    @Test
    public void smsCodeRegistersNewPhoneAndRejectsWrongCode() {
        Bundle params = new Bundle();
        params.putString("goto_type", "3");
        params.putString("action", "action_after_login");
        RegisterActivity reg = open(RegisterActivity.class, new Intent().putExtra("phone", "13800000005").putExtra("params", params));
        awaitToast("发送验证码成功!");
        TextView count = (TextView) view(reg, R.id.mTvCountSecond);
        // The countdown label should soon read like "(59s)". The pattern accepts any value from
        // (50s) to (59s), which leaves room for a slow wait.
        TestServer.await(() -> count.getText().toString().matches("\\(5\\ds\\)"));
        // The phone is shown in groups of 3, 4 and 4 digits, so 13800000005 becomes "138 0000
        // 0005".
        assertEquals("138 0000 0005", ((TextView) view(reg, R.id.mTvPhone)).getText().toString());

        type(reg, R.id.et_code, "000000");
        click(reg, R.id.mTvSubmit);
        awaitToast("验证码错误");
        assertFalse(reg.isFinishing());

        // Six DEL key presses, one per digit of "000000", go through the field's key handling
        // before the issued code is typed.
        for (int i = 0; i < 6; i++) view(reg, R.id.et_code).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        type(reg, R.id.et_code, SMSSDK.getIssuedCode("86", "13800000005"));
        click(reg, R.id.mTvSubmit);
        TestServer.await(reg::isFinishing);
        assertTrue(PREFS.getBolData(app, "isLogin"));
        assertEquals("13800000005", pref("username"));
        assertEquals("10003", pref("m_id"));
        assertEquals("ysx-kefu", pref("customerService"));
        assertEquals("https://shop.example/download", pref("downloadUrl"));
        // The action in the params bundle names a broadcast sent after login. The test takes the
        // first broadcast with that action and expects the bundle's goto_type in its extras.
        Intent after = shadowOf(reg.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "action_after_login".equals(i.getAction())).findFirst().get();
        assertEquals("3", after.getStringExtra("goto_type"));
    }

    @Test
    public void wechatCodeSignsInBoundUserOrAsksToBindPhone() throws Exception {
        InputPhoneActivity input = codeLogin();
        // Posting a JSONObject with oauthCode on the default EventBus starts sign-in on the
        // code-login screen; this code belongs to the existing user 10001.
        EventBus.getDefault().post(new JSONObject().put("oauthCode", "wx-code-10001"));
        TestServer.await(input::isFinishing);
        assertEquals("10001", pref("m_id"));
        Intent main = next(input);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("user", main.getStringExtra("toIndex"));

        InputPhoneActivity unbound = codeLogin();
        EventBus.getDefault().post(new JSONObject().put("oauthCode", "wx-code-new"));
        TestServer.await(unbound::isFinishing);
        InputPhoneActivity bind = open(InputPhoneActivity.class, next(unbound));
        // In bind mode the third-party login section is hidden. The next intent carries isBindApp
        // true and the unionid returned for the unbound code.
        assertEquals(View.INVISIBLE, view(bind, R.id.mLayoutWeixin).getVisibility());
        type(bind, R.id.mEditPhone, "13800000006");
        click(bind, R.id.mTvNext);
        Intent reg = next(bind);
        assertTrue(reg.getBooleanExtra("isBindApp", false));
        assertEquals("union-new", reg.getStringExtra("unionid"));

        RegisterActivity register = open(RegisterActivity.class, reg);
        awaitToast("发送验证码成功!");
        type(register, R.id.et_code, SMSSDK.getIssuedCode("86", "13800000006"));
        click(register, R.id.mTvSubmit);
        TestServer.await(register::isFinishing);
        assertEquals("13800000006", pref("m_phone"));
        assertTrue(pref("token").startsWith("tk"));
    }
}
