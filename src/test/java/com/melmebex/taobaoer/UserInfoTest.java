/*
 * Tests the user-info screen for a signed-in user: showing saved data, editing and saving it,
 * logging out, and replacing the avatar through album crop. The @Before step stores token-10001
 * and a userData JSON, so every screen opens as that user. Edits are confirmed through a
 * MaterialDialog and then checked against preferences and a later MainActivity reload.
 */
package com.melmebex.taobaoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.melmebex.taobaoer.ui.activity.MainActivity;
import com.melmebex.taobaoer.ui.activity.UserInfoActivity;

import cn.gardelin.tools.album.AlbumCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest extends AccountFixture {

    @Before
    public void signedIn() {
        login("token-10001");
        // Only uid, phone and nickName are given, so fields without a value, such as the user
        // name, show placeholder text.
        PREFS.saveStrData(app, "userData", "{\"d\":{\"uid\":\"10001\",\"phone\":\"13800000001\",\"nickName\":\"小一\"}}");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Waits until the newest alert dialog is a MaterialDialog, so an older dialog is not the
        // one confirmed, then presses its positive button.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof MaterialDialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void savedUserIsShownEditedAndSaved() {
        UserInfoActivity u = open(UserInfoActivity.class);
        assertEquals("小一", text(u, R.id.etNickName));
        assertEquals("暂未设置", text(u, R.id.etUserName));
        assertEquals("13800000001", text(u, R.id.tvPhone));
        assertEquals("退出当前账户", text(u, R.id.sure));
        // The title bar's third child holds the right-side buttons. Its first child toggles edit
        // mode, which turns its text into cancel and clears the user-name placeholder.
        TextView edit = (TextView) ((ViewGroup) u.getTitleBar().getChildAt(2)).getChildAt(0);
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        assertEquals("", text(u, R.id.etUserName));
        type(u, R.id.etUserName, "张三");
        type(u, R.id.etAlipay, "zs@example.com");
        type(u, R.id.etNickName, "小张");
        type(u, R.id.etSignature, "你好");
        click(u, R.id.sure);
        confirm();
        awaitToast("保存成功!");
        assertTrue(u.isFinishing());
        assertEquals("小张", pref("m_name"));

        // Clearing userData and then opening MainActivity forces a fresh user-info fetch, which
        // shows the server kept the new name.
        PREFS.clear(app, "userData");
        open(MainActivity.class);
        TestServer.await(() -> PREFS.getUserData(app, "userData") != null);
        assertEquals("张三", PREFS.getUserData(app, "userData").getD().getName());
    }

    @Test
    public void logoutClearsTheSession() {
        UserInfoActivity u = open(UserInfoActivity.class);
        click(u, R.id.sure);
        confirm();
        TestServer.await(u::isFinishing);
        assertEquals("", pref("token"));
        assertFalse(PREFS.getBolData(app, "isLogin"));
    }

    @Test
    public void albumPictureIsCroppedAndUploadedAsAvatar() throws Exception {
        UserInfoActivity u = open(UserInfoActivity.class);
        click(u, R.id.icon_tx);
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        while (menu.getChildCount() == 1) menu = (ViewGroup) menu.getChildAt(0);
        menu.getChildAt(1).performClick();
        Intent crop = next(u);
        assertEquals(AlbumCropActivity.class.getName(), crop.getComponent().getClassName());

        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 300×200 PNG is written to a temporary file; the crop screen is expected to return
            // a 140×140 bitmap in the data extra.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AlbumCropActivity cropper = open(AlbumCropActivity.class, new Intent(crop).setData(Uri.fromFile(png)));
        Intent result = shadowOf(cropper).getResultIntent();
        Bitmap cropped = result.getParcelableExtra("data");
        assertEquals(140, cropped.getWidth());
        assertEquals(140, cropped.getHeight());

        // Handing the crop result back as RESULT_OK starts the upload. The stored avatar is the
        // ysx.api.base property plus avatar/10001.jpg and a query parameter.
        shadowOf(u).receiveResult(crop, Activity.RESULT_OK, result);
        awaitToast("上传头像成功!");
        assertTrue(pref("currAvatar").startsWith(System.getProperty("ysx.api.base") + "avatar/10001.jpg?a="));
    }
}
