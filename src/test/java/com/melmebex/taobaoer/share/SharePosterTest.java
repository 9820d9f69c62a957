/*
 * Logs in, stores myCode, opens the share poster screen and waits until its pager has an adapter.
 * It checks the page count, the empty page whose image failed, the starting page and the 360x640
 * poster. It reads the 120-pixel QR at (120, 480) to find the download link with the code
 * appended. A click on the share button ends with the failure toast.
 */
package com.melmebex.taobaoer.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.melmebex.taobaoer.ui.activity.SharePosterActivity;
import com.melmebex.taobaoer.widget.bannerview.ImageCycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePosterTest extends ListsFixture {

    @Test
    public void postersCarryTheDownloadQrWithMyCodeAndShareToWeChat() throws Exception {
        login();
        PREFS.saveStrData(app, "myCode", "rbwpn2tq");
        SharePosterActivity a = open(SharePosterActivity.class, new Intent());
        ViewPager pager = ((ImageCycleView) a.findViewById(R.id.viewflow)).getViewPager();
        TestServer.await(() -> pager.getAdapter() != null);
        // three templates on five pages (a copy at each end), starting on the first template;
        // the third one's image host is down, so its page stays empty
        assertEquals(5, pager.getAdapter().getCount());
        // Page 3 holds the third template, and its bitmap is null because its image did not load.
        assertEquals(null, ((BitmapDrawable) ((ImageView) pager.getChildAt(3)).getDrawable()).getBitmap());
        // Page 0 is the copy placed before the first template, so page 1 is the first real one.
        assertEquals(1, pager.getCurrentItem());
        ImageView page = (ImageView) pager.getChildAt(1);
        Bitmap poster = ((BitmapDrawable) page.getDrawable()).getBitmap();
        assertEquals(360, poster.getWidth());
        assertEquals(640, poster.getHeight());
        assertEquals("https://shop.example/download?code=rbwpn2tq", qrText(poster, 120, 480, 120));

        a.findViewById(R.id.toWx).performClick();
        awaitToast("分享失败！");
    }
}
