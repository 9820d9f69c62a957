/*
 * Covers choosing an identity, uploading ID photos, goods evaluations, poster sharing and the
 * goods share preview, each run as a Robolectric screen against TestServer. Tests call login()
 * where a screen needs a token. The preview tests build ShareGoodsPreviewAct from the intent that
 * startAct queues on a plain host activity and fill it from lenient Gson JSON. They then press
 * markup buttons and read the shared text back from the clipboard. Toasts are the main output
 * checked, so ShadowToast is reset between steps that would otherwise leave an earlier matching
 * toast in place.
 */
package com.fenvovik.ysx.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsatro.mall.controller.activity.ChooseIdentityActivity;
import com.calsatro.mall.controller.activity.GoodsEvaluationActivity;
import com.calsatro.mall.controller.activity.IdentifyUploadActivity;
import com.calsatro.mall.controller.activity.ShareDsPosterActivity;
import com.calsatro.mall.controller.activity.goods.ShareGoodsPreviewAct;
import com.calsatro.mall.dialog.StoreInfoExplainDialog;
import com.calsatro.mall.model.entity.GoodsDetailEntity;
import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.google.gson.Gson;
import com.melmebex.taobaoer.ui.activity.MainActivity;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.widget.bannerview.ImageCycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import cn.gardelin.tools.album.AlbumEntity;
import cn.gardelin.view.progressbar.HorizontalProgressBar2;

@RunWith(RobolectricTestRunner.class)
public class IdentityAndShareTest extends MallFixture {

    @Test
    public void chooseIdentityThenMainScreen() {
        ChooseIdentityActivity a = start(ChooseIdentityActivity.class);
        // Next without a choice only toasts. Idling the main looper runs the posted work before
        // each check.
        click(a, R.id.btnNext);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
        // Choosing clDaiGou shows its tick. Next then opens MainActivity and stores identity 1 and
        // isWholesale false in shared preferences.
        click(a, R.id.clDaiGou);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivIconDaiGouSelect).getVisibility());
        click(a, R.id.btnNext);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(1, SharePrenerceUtil.INSTANCE.getIntData(app, "identity"));
        assertEquals(false, SharePrenerceUtil.INSTANCE.getBolData(app, "isWholesale"));
    }

    /**
     * Picks one ID photo for a slot. Clicking the slot opens a dialog whose content holds a menu,
     * and the menu's second entry starts the album for a result. That result is faked with one
     * AlbumEntity for the file, then the test waits for the upload toast. Resetting the toasts
     * afterwards stops the next call's wait from passing on this call's toast.
     */
    private void pickPhoto(IdentifyUploadActivity a, int slot, File photo) {
        click(a, slot);
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        menu.getChildAt(1).performClick();
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<AlbumEntity> images = new ArrayList<>(Collections.singletonList(new AlbumEntity(photo.getPath())));
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("images", images));
        TestServer.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void identityUploadTwoPhotosThenSubmit() throws Exception {
        TestServer.start();
        login();
        File photo = new File(app.getCacheDir(), "id.png");
        // A blank 40 by 24 PNG in the cache directory serves as both ID photos.
        ImageIO.write(new BufferedImage(40, 24, BufferedImage.TYPE_INT_RGB), "png", photo);
        IdentifyUploadActivity a = start(IdentifyUploadActivity.class, "order_sn", "SN1");
        pickPhoto(a, R.id.mIvIdCardUser, photo);
        pickPhoto(a, R.id.mIvIdCardImage, photo);
        ((EditText) a.findViewById(R.id.mEditFirstName)).setText("张");
        ((EditText) a.findViewById(R.id.mEditLastName)).setText("三");
        ((EditText) a.findViewById(R.id.mEditIdCard)).setText("1234");
        // A four-digit ID number must be rejected with the wrong-ID toast; a full 18-character
        // number is then entered.
        click(a, R.id.mBtnConfirm);
        TestServer.await(() -> "身份证信息有误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.mEditIdCard)).setText("11010519491231002X");
        a.findViewById(R.id.mBtnConfirm).setEnabled(true);
        click(a, R.id.mBtnConfirm);
        // A successful submit finishes the screen with RESULT_OK for its caller.
        TestServer.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void evaluationsOfTheGoods() {
        TestServer.start();
        GoodsEvaluationActivity a = start(GoodsEvaluationActivity.class, "goods_id", "101");
        // The evaluation list is the content view's first child, and four evaluations are expected
        // for goods 101.
        ListView list = (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        TestServer.await(() -> list.getAdapter().getCount() == 4);
        // StoreInfoExplainDialog is started like any activity here, and its window must be shown
        // after setup.
        assertTrue(start(StoreInfoExplainDialog.class).getWindow().getDecorView().isShown());
    }

    @Test
    public void dsPostersWithTheMiniProgramCode() {
        TestServer.start();
        login();
        ShareDsPosterActivity a = start(ShareDsPosterActivity.class);
        ViewPager pager = ((ImageCycleView) a.findViewById(R.id.viewflow)).getViewPager();
        // The poster pager counts as ready once its adapter has more than two pages.
        TestServer.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);
        // Both share buttons end with the same failure toast here. The reset between them makes
        // the second assert see only the second click's toast.
        click(a, R.id.toQuan);
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(a, R.id.toWx);
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Launches the preview the way the app does: startAct queues an intent on the host, next takes
     * it off the queue, and the screen is built from it. The pager adapter may appear only after
     * loading, so the helper waits for it.
     */
    private ShareGoodsPreviewAct preview(Activity host, String json) {
        ShareGoodsPreviewAct.startAct(host, new Gson().fromJson(json, GoodsDetailEntity.class));
        ShareGoodsPreviewAct a = Robolectric.buildActivity(ShareGoodsPreviewAct.class, next(host)).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        TestServer.await(() -> pager.getAdapter() != null);
        return a;
    }

    /**
     * Clicks the ids in order, expects the screen to finish, and returns the text of the first
     * clipboard item, which holds the shared name and marked-up price.
     */
    private String shared(ShareGoodsPreviewAct a, int... clicks) {
        for (int id : clicks) click(a, id);
        assertTrue(a.isFinishing());
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void sharePreviewTemplatesMarkupsAndHandOn() {
        TestServer.start();
        login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson's fromJson accepts this lenient JSON, with its single quotes and unquoted keys. The
        // four comma-separated image urls give four pager pages.
        String xianshi = "{goods_image:'u1,u2,u3,u4',goods_info:{goods_name:'裙',promotion_price:'25.5',goods_marketprice:'40',promotion_type:'xianshi',xianshi_id:'7'}}";
        ShareGoodsPreviewAct a = preview(host, xianshi);
        assertEquals(4, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
        View page = ((ViewPager) a.findViewById(R.id.viewPager)).getChildAt(0);
        assertEquals("好货不等人\n今天下单明天到", ((TextView) page.findViewById(R.id.tvGolden)).getText().toString());
        // The saving is market price minus promotion price, 40 - 25.5 = 14.50, shown with two
        // decimals.
        assertEquals("省¥14.50", ((TextView) page.findViewById(R.id.tvGainPrice)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.ivQrCode)).getDrawable());
        // btnAddOne on the 25.5 price shares 28.5. The share dialog is then left showing, and its
        // tvShareWx button toasts a failure.
        assertEquals("裙, 限时¥28.5", shared(a, R.id.btnAddOne));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvShareWx).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // A preview finishes after sharing, so each case uses a fresh one. Triple gives 76.5,
        // which is three times 25.5, and a custom markup of 5 gives 25.5 + 5 = 30.5.
        assertEquals("裙, 限时¥76.5", shared(preview(host, xianshi), R.id.btnAddTriple));
        ShareGoodsPreviewAct custom = preview(host, xianshi);
        ((EditText) custom.findViewById(R.id.etAmount)).setText("5");
        assertEquals("裙, 限时¥30.5", shared(custom, R.id.btnAddPrice, R.id.btnCustom, R.id.btnCustomConfirm));

        // A normal-promotion goods with one image has one page, no left button and no QR code.
        // btnAddOne turns its price of 10 into a shared 11.0.
        ShareGoodsPreviewAct plain = preview(host, "{goods_image:'u1',goods_info:{goods_name:'裤',promotion_price:'10',promotion_type:'normal'}}");
        assertEquals(1, ((ViewPager) plain.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(View.GONE, plain.findViewById(R.id.btnLeft).getVisibility());
        assertEquals(View.GONE, ((ViewPager) plain.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.ivQrCode).getVisibility());
        assertEquals("裤, 限时¥11.0", shared(plain, R.id.btnAddOne));
    }

    @Test
    public void sharePreviewEmptyPriceFewImagesAndDecimalMarkup() {
        TestServer.start();
        login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty promotion price with a single image hides the fourth preview button.
        ShareGoodsPreviewAct a = preview(host, "{goods_image:'u1',goods_info:{goods_name:'裤',promotion_price:'',promotion_type:'normal'}}");
        assertEquals(View.GONE, a.findViewById(R.id.btnPreview4).getVisibility());
        ((EditText) a.findViewById(R.id.etAmount)).setText(".");
        // A lone dot is no amount, so confirm only toasts the prompt and the screen stays open.
        click(a, R.id.btnCustomConfirm);
        assertEquals("请输入加价金额", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.etAmount)).setText("0.1");
        // The empty price counts as zero here, so a markup of 0.1 shares 0.1.
        assertEquals("裤, 限时¥0.1", shared(a, R.id.btnCustomConfirm));

        // Goods without any image make the preview finish on its own.
        ShareGoodsPreviewAct.startAct(host, new Gson().fromJson("{goods_info:{goods_name:'袜'}}", GoodsDetailEntity.class));
        ShareGoodsPreviewAct none = Robolectric.buildActivity(ShareGoodsPreviewAct.class, next(host)).setup().get();
        TestServer.await(none::isFinishing);
    }

    @Test
    public void progressBarMadeInCodeKeepsItsDefaults() {
        // Built from code without attributes, the bar keeps its default text size of 40 and colour
        // 0xff000000; both private fields are read by reflection.
        HorizontalProgressBar2 bar = new HorizontalProgressBar2(app);
        assertEquals(40f, ReflectionHelpers.<Paint>getField(bar, "textPaint").getTextSize(), 0f);
        assertEquals(0xff000000, (int) ReflectionHelpers.<Integer>getField(bar, "textColor"));
    }
}
