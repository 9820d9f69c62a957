/*
 * Calls ShareHelper's share and poster methods directly on a bare activity or on the application.
 * It checks their visible results: toasts, clipboard text, started intents, saved image files and
 * bitmap sizes. Target apps are made present with install, and the share_qrcode preference turns
 * the first image into a poster whose QR code qrText reads back from a fixed square. saved lists
 * the files whose names start with "share" in the helper's disk cache. The tests that pass
 * createSecondBitmap to shareToWb call setExplosiveType(null) afterwards, because
 * ShareHelper.INSTANCE is the same object in every test.
 */
package com.melmebex.taobaoer.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.calsatro.mall.model.entity.GoodsDetailEntity;
import com.calsatro.mall.model.entity.GoodsInfoEntity;
import com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean;
import com.fenvovik.ysx.TestServer;
import com.melmebex.taobaoer.bean.ShopDetailsBean;
import com.melmebex.taobaoer.utils.ShareHelper;
import com.melmebex.taobaoer.utils.UriUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest extends ListsFixture {
    /**
     * The same INSTANCE serves every test, so any state it keeps between calls carries over to the
     * next test.
     */
    private final ShareHelper share = ShareHelper.INSTANCE;

    private static ShopDetailsBean goods(String title, String price, String coupon) {
        ShopDetailsBean bean = new ShopDetailsBean();
        bean.setTitle(title);
        bean.setShortTitle(title);
        bean.setPrice(price);
        bean.setCoupon(coupon);
        // The coupon price is the price minus the coupon as floats; "39" and "5" give "34.0".
        bean.setCouponPrice(String.valueOf(Float.parseFloat(price) - Float.parseFloat(coupon)));
        return bean;
    }

    private ArrayList<String> images(int n) {
        // Makes n copies of one test-server image URL; that image is 400 pixels wide, as the
        // second saved file shows.
        return new ArrayList<>(java.util.Collections.nCopies(n, base() + "img/tb_goods.png"));
    }

    /** The share images saved by the last share, in index order. */
    private Bitmap[] saved(Activity a) {
        // Only names starting with "share" count, and sorting the files by path puts them in name
        // order.
        File[] files = share.getDiskCacheRootDir(a).listFiles((d, name) -> name.startsWith("share"));
        Arrays.sort(files);
        Bitmap[] bitmaps = new Bitmap[files.length];
        for (int i = 0; i < files.length; i++) bitmaps[i] = BitmapFactory.decodeFile(files[i].getPath());
        return bitmaps;
    }

    @Test
    public void weChatShareSavesAQrPosterCopiesTheTextAndReportsTheOutcome() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        share.shareToWx(a, images(2), "好物推荐", goods("纯棉T恤", "59.9", "10"), "https://shop.example/g/1", null, 0);
        // Without package com.tencent.mm installed, the helper stops at this toast.
        assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        PREFS.saveBolData(a, "share_qrcode", true);
        share.shareToWx(a, images(2), "好物推荐", goods("纯棉T恤", "59.9", "10"), "https://shop.example/g/1", null, 0);
        // The share ends in the failure toast here, and the files and clipboard it prepared are
        // checked after it.
        awaitToast("分享失败！");
        Bitmap[] files = saved(a);
        assertEquals(2, files.length);
        // the first image becomes the 800x1180 poster with the goods link's QR; the others stay as they are
        assertEquals(800, files[0].getWidth());
        assertEquals(1180, files[0].getHeight());
        // The QR fills the 326-pixel square at (450, 820) of the 800x1180 poster, reaching x 776
        // and y 1146.
        assertEquals("https://shop.example/g/1", qrText(files[0], 450, 820, 326));
        assertEquals(400, files[1].getWidth());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The share text is placed on the clipboard as the first item of the primary clip.
        assertEquals("好物推荐", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void qqListShareSendsEachGoodsPosterAndForwardModeOpensTheChooser() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        PREFS.saveBolData(a, "share_qrcode", true);
        ShopDetailsBean first = goods("保温杯", "39", "5"), second = goods("收纳盒", "25", "5");
        ShopDetailsBean group = goods("合集", "1", "0");
        group.setNumIidList(new ArrayList<>(Arrays.asList("700001", "700002")));
        // Each listed goods gets its own poster, paired by index with the two links.
        share.shareToQq(a, images(2), "两件好物", group, null, new ArrayList<>(Arrays.asList(first, second)),
                new ArrayList<>(Arrays.asList("https://shop.example/g/a", "https://shop.example/g/b")));
        Intent qq = awaitNext(a);
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", qq.getComponent().getClassName());
        // All images go in one ACTION_SEND_MULTIPLE intent to the com.tencent.mobileqq
        // JumpActivity, with the text in the Kdescription extra.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, qq.getAction());
        assertEquals("两件好物", qq.getStringExtra("Kdescription"));
        ArrayList<Uri> uris = qq.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Each stream is a content URI from the app's file provider, not a plain file path.
        assertEquals("com.fenvovik.ysx.fileProvider", uris.get(0).getAuthority());
        // The second saved poster carries the second link, so the posters follow the list order.
        assertEquals("https://shop.example/g/b", qrText(saved(a)[1], 450, 820, 326));

        // In this mode shareToWb returns true at once and later starts a system chooser that wraps
        // a single ACTION_SEND.
        assertTrue(share.shareToWb(a, images(1), "转发", goods("懒人沙发", "199", "40"), "推荐理由", "createSecondBitmap", 0));
        Intent chooser = awaitNext(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(800, saved(a)[0].getWidth());
        share.setExplosiveType(null);
    }

    @Test
    public void forwardModeWithNoSavedImageOpensNoChooser() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        install("com.sina.weibo");
        try {
            // The image URL returns no image, so no file is saved, yet the call still returns
            // true.
            assertTrue(share.shareToWb(a, new ArrayList<>(Arrays.asList(base() + "img/none.png")), "转发", goods("懒人沙发", "199", "40"), "推荐理由", "createSecondBitmap", 0));
            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            // Waiting for the loading dialog to close places the check below after the background
            // work has ended.
            TestServer.await(() -> !loading.isShowing());
            // With no saved image, nothing is started.
            assertNull(next(a));
        } finally {
            // The reset sits in finally, so a failed assertion still clears the mode for the next
            // test.
            share.setExplosiveType(null);
        }
    }

    @Test
    public void galleryAndProviderPathsKeepTheFileName() throws Exception {
        File camera = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File saved = share.saveImageToGallery(app, base() + "img/tb_goods.png");
        // The downloaded image is saved in DCIM/Camera under the last path segment of its URL.
        assertEquals(new File(camera, "tb_goods.png").getCanonicalPath(), saved.getCanonicalPath());

        File pic = new File(app.getCacheDir(), "my pic 图.jpg");
        pic.createNewFile();
        Uri uri = UriUtil.INSTANCE.getUriForFile(app, pic);
        // A name with spaces and non-ASCII characters must survive the trip from file to provider
        // URI and back.
        assertEquals(pic.getCanonicalPath(), UriUtil.INSTANCE.getFileFromUri(app, uri, "fileProvider").getCanonicalPath());
    }

    private static GoodsDetailEntity detail(String promotion) {
        GoodsInfoEntity info = new GoodsInfoEntity();
        info.setGoods_id("100");
        info.setGoods_name("测试商品");
        info.setFinal_price("40");
        info.setGoods_marketprice("60");
        info.setPromotion_type(promotion);
        info.setXianshi_id("9");
        info.setStore_id("3");
        GoodsDetailEntity entity = new GoodsDetailEntity();
        entity.setGoods_info(info);
        return entity;
    }

    @Test
    public void postersAreComposedAtTheirSizesAndNeedTheirImages() throws Exception {
        Bitmap img = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> four = new ArrayList<>(Arrays.asList(img, img, img, img));
        GoodsDetailEntity entity = detail("");
        // createFirstBitmap needs four images; with three it returns null instead of a poster.
        assertSize(788, 1396, share.createFirstBitmap(four, entity));
        assertNull(share.createFirstBitmap(new ArrayList<>(Arrays.asList(img, img, img)), entity));
        assertSize(788, 1150, share.createSecondBitmap(new ArrayList<>(Arrays.asList(img)), entity));
        ArrayList<String> texts = new ArrayList<>(Arrays.asList("金句一", "金句二"));
        assertSize(750, 1562, share.createGoldenSentenceFourBitmap(app, four, texts, entity));

        // a limited-time sale carries a QR of the shop page with its parameters in Base64
        PREFS.saveBolData(app, "isLogin", true);
        PREFS.saveStrData(app, "m_name", "小店");
        Bitmap one = share.createGoldenSentenceOneBitmap(app, new ArrayList<>(Arrays.asList(img)), texts, detail("xianshi"));
        assertSize(750, 1334, one);
        // The QR is the 130-pixel square at (570, 1158) of the 750x1334 poster.
        String link = qrText(one, 570, 1158, 130);
        assertTrue(link.startsWith("https://shop.example/share/xianshi?"));
        // substring(35) skips the 35-character prefix checked above, leaving the Base64 query;
        // page_title comes from the m_name preference set before.
        assertEquals("xianshi_id=9&price=0.0&percent=0&if_xianshi=1&special_store_id=3&page_title=小店",
                new String(Base64.decode(link.substring(35), Base64.NO_WRAP), "UTF-8"));

        SpecialPlateResultBean plate = new SpecialPlateResultBean();
        plate.xianshi_name = "夏日专场";
        plate.goods = new ArrayList<>(Arrays.asList("a", "b"));
        plate.special_rate = "5折起";
        assertSize(800, 1180, share.createWholesaleBitmap(app, plate, "https://shop.example/s/1"));
        // Without a plate there is no poster.
        assertNull(share.createWholesaleBitmap(app, null, "https://shop.example/s/1"));
    }

    private static void assertSize(int w, int h, Bitmap b) {
        assertNotNull(b);
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void tasksDownloadComposeAndHandOnTheirPoster() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap[] preview = new Bitmap[1];
        // The handler runs on the main looper and gets the composed preview from the message data
        // under "bitmap".
        share.getBitmap(a, images(1), new ArrayList<>(), detail(""), new Handler(Looper.getMainLooper(), m -> {
            preview[0] = m.getData().getParcelable("bitmap");
            return true;
        }));
        TestServer.await(() -> preview[0] != null);
        assertSize(750, 1334, preview[0]);

        SHARE_MEDIA[] failed = new SHARE_MEDIA[1];
        // Only onError records anything; the test waits for it and expects the platform it asked
        // to share to.
        share.shareFourthBitmap(SHARE_MEDIA.WEIXIN, a, images(4), detail(""), null, new UMShareListener() {
            public void onStart(SHARE_MEDIA m) {
            }

            public void onResult(SHARE_MEDIA m) {
            }

            public void onError(SHARE_MEDIA m, Throwable t) {
                failed[0] = m;
            }

            public void onCancel(SHARE_MEDIA m) {
            }
        });
        TestServer.await(() -> failed[0] != null);
        assertEquals(SHARE_MEDIA.WEIXIN, failed[0]);
    }
}
