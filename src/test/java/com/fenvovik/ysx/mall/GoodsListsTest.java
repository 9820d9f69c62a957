/*
 * Drives the mall's goods-list screens against TestServer, which is started before each test, and
 * checks what their grids show and which screens they hand on to. Each test starts a screen with
 * intent extras through MallFixture, waits for its grid to fill, then clicks tabs, scrolls or taps
 * items and reads the intents those clicks queue. Price checks log in first, because a logged-out
 * grid shows a text prompt in the price field. Paging checks scroll far past the end so the list
 * loads pages of ten until a last page of three. Two tests read private state by reflection or
 * count the registered broadcast receivers.
 */
package com.fenvovik.ysx.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calsatro.mall.controller.activity.GoodsCategoryListActivity;
import com.calsatro.mall.controller.activity.GoodsListActivity;
import com.calsatro.mall.controller.activity.GoodsSearchPictrueListActivity;
import com.calsatro.mall.controller.activity.MerchantGoodsListActivity;
import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.fenvovik.ysx.view.activity.BrowserActivity;
import com.melmebex.taobaoer.ui.activity.SearchsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GoodsListsTest extends MallFixture {
    /**
     * Runs before every test so each screen's requests have a server to answer them. Tests that
     * need the server's address call start again and use the value it returns.
     */
    @Before
    public void server() {
        TestServer.start();
    }

    @Test
    public void keywordListSortsByPriceBothWaysAndHandsOn() {
        // Logs in so the grid shows numeric prices, which prices() can parse after stripping the
        // leading currency sign.
        login();
        GoodsListActivity a = start(GoodsListActivity.class, "keyword", "衬衫");
        assertEquals("衬衫", ((TextView) a.findViewById(R.id.mTvSearch)).getText().toString());
        // Each of the four goods found for the keyword must carry the keyword in its name.
        for (String name : names(a, 4)) assertTrue(name, name.contains("衬衫"));

        // The price tab cycles through three states on repeated clicks: the first must sort high
        // to low, the second low to high, and the third must leave the low-to-high order. Each
        // await compares the shown prices with a sorted copy of themselves, so it passes once the
        // reloaded grid is in that order.
        click(a, R.id.mTabView2);
        TestServer.await(() -> prices(a, 4).equals(sorted(a, Collections.reverseOrder())));
        // With the server's data, the descending order is 184, 133, 109, 85.
        assertEquals(Arrays.asList(184.0, 133.0, 109.0, 85.0), prices(a, 4));
        click(a, R.id.mTabView2);
        // A null comparator makes List.sort use natural order, so this waits for ascending prices.
        TestServer.await(() -> prices(a, 4).equals(sorted(a, null)));
        click(a, R.id.mTabView2);
        TestServer.await(() -> !prices(a, 4).equals(sorted(a, null)));

        // Tapping the first goods queues a detail screen with jumpType 2. Its promotion_price
        // extra, with the ¥ prefix added, must equal the price shown in the cell.
        grid(a).getChildAt(0).performClick();
        Intent detail = next(a);
        assertEquals("com.calsatro.mall.controller.activity.GoodsDetailActivity", detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("jumpType", 0));
        assertEquals("¥" + detail.getStringExtra("promotion_price"), ((TextView) grid(a).getChildAt(0).findViewById(R.id.mTvGoodsPrice)).getText().toString());

        // The search bar hands on to the search screen, flagged as a mall search.
        click(a, R.id.mSearchView);
        Intent search = next(a);
        assertEquals(SearchsActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("isMall", false));
    }

    @Test
    public void categoryPagesUntilTheServerSaysNoMoreThenToTopAndHome() {
        // There is no login here, so the price field holds the login prompt instead of a number,
        // and this test reads names only.
        GoodsListActivity a = start(GoodsListActivity.class, "gc_id", "1", "title", "女装");
        RecyclerView grid = grid(a);
        names(a, 10);
        assertEquals("登录看价格", ((TextView) grid.getChildAt(0).findViewById(R.id.mTvGoodsPrice)).getText().toString());
        // Scrolling far past the end loads the next page: 10 goods become 20, then 23 when the
        // last, short page of three arrives.
        grid.scrollBy(0, 100000);
        names(a, 20);
        grid.scrollBy(0, 100000);
        names(a, 23);
        // One more scroll past 23 brings the all-loaded toast. A further scroll must not add goods
        // or repeat the last page.
        grid.scrollBy(0, 100000);
        TestServer.await(() -> "已经全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        grid.scrollBy(0, 100000);
        names(a, 23);

        View toTop = a.findViewById(R.id.toTop);
        // After the scrolling, the back-to-top button is visible, and clicking it must bring the
        // grid back to the top.
        assertEquals(View.VISIBLE, toTop.getVisibility());
        toTop.performClick();
        assertEquals(0, grid.getScrollY());

        ViewGroup categories = a.findViewById(R.id.mLayoutCategories);
        // The category strip fills after loading, so the test waits for its three entries. It then
        // clicks the third, which must open the category list with gc_id 3 and that category's
        // title.
        TestServer.await(() -> categories.getChildCount() == 3);
        categories.getChildAt(2).performClick();
        Intent category = next(a);
        assertEquals(GoodsCategoryListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("3", category.getStringExtra("gc_id"));
        assertEquals("鞋包", category.getStringExtra("title"));

        // The floating home button returns to BrowserActivity with FLAG_ACTIVITY_CLEAR_TOP set,
        // checked as a bit in the flags.
        click(a, R.id.mBtnFloatHome);
        Intent home = next(a);
        assertEquals(BrowserActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * prices builds a new list on each call, so sorting it leaves the grid untouched. A null order
     * sorts ascending, and callers compare the result with the live grid inside their awaits.
     */
    private static List<Double> sorted(GoodsListActivity a, Comparator<Double> order) {
        List<Double> prices = prices(a, 4);
        prices.sort(order);
        return prices;
    }

    @Test
    public void categoryListShowsOneCategory() {
        // Category gc_id 2 lists six goods, and each name must begin with the category title.
        GoodsCategoryListActivity a = start(GoodsCategoryListActivity.class, "gc_id", "2", "title", "男装");
        assertEquals("男装", ((TextView) a.findViewById(R.id.mTvTitle)).getText().toString());
        for (String name : names(a, 6)) assertTrue(name, name.startsWith("男装"));
    }

    @Test
    public void merchantListSortsBySalesAndSearchesInTheStore() {
        login();
        // The merchant screen opens in the server's default order. Its first goods must change to
        // a different one after the first tab is chosen, and that tab's radio button must become
        // checked.
        MerchantGoodsListActivity a = start(MerchantGoodsListActivity.class, "store_id", "2", "merchant_name", "潮流鞋包店");
        assertEquals("潮流鞋包店", ((TextView) a.findViewById(R.id.mTvMerchantName)).getText().toString());
        assertEquals("女装卫衣 05号款", names(a, 9).get(0));
        click(a, R.id.mTabView1);
        TestServer.await(() -> names(a, 9).get(0).equals("鞋包运动鞋 03号款"));
        assertTrue(((RadioButton) a.findViewById(R.id.mTab1Radio)).isChecked());

        // A keyword extra limits the merchant list to matching goods in that store. The store's
        // search box must pass the store id and name on to the next screen.
        MerchantGoodsListActivity inStore = start(MerchantGoodsListActivity.class, "store_id", "2", "keyword", "钱包", "merchant_name", "潮流鞋包店");
        assertTrue(names(inStore, 1).get(0).contains("钱包"));
        click(inStore, R.id.mLayoutSearch);
        Intent search = next(inStore);
        assertEquals("2", search.getStringExtra("store_id"));
        assertEquals("潮流鞋包店", search.getStringExtra("merchant_name"));
    }

    @Test
    public void similarGoodsByUrlAndByPicture() throws Exception {
        // start also returns the server's base address. The image path appended to it is passed as
        // the url extra; type 1 selects the url mode.
        String url = TestServer.start() + "img/goods/101.png";
        GoodsSearchPictrueListActivity byUrl = start(GoodsSearchPictrueListActivity.class, new Intent(app, GoodsSearchPictrueListActivity.class)
                .putExtra("type", 1).putExtra("url", url).putExtra("goods_id", "101"));
        for (String name : names(byUrl, 22)) assertTrue(name, name.startsWith("女装"));
        assertEquals("相似商品", ((TextView) byUrl.findViewById(R.id.mTvTitle)).getText().toString());

        // Writes a 1200 by 900 single-colour JPEG to a temp file so the picture search has a real
        // image at the given path; type 0 selects the path mode.
        File picture = File.createTempFile("photo", ".jpg");
        BufferedImage image = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 1200; x++) for (int y = 0; y < 900; y++) image.setRGB(x, y, new Color(0x4CAF50).getRGB());
        ImageIO.write(image, "jpg", picture);
        GoodsSearchPictrueListActivity byPicture = start(GoodsSearchPictrueListActivity.class, new Intent(app, GoodsSearchPictrueListActivity.class)
                .putExtra("type", 0).putExtra("path", picture.getPath()));
        for (String name : names(byPicture, 5)) assertTrue(name, name.startsWith("鞋包"));
    }

    /**
     * Reads the private int field curpage by reflection. getDeclaredField looks only at the
     * screen's own class, so each class passed here must declare the field itself, or
     * NoSuchFieldException is thrown.
     */
    private static int curpage(Activity a) throws Exception {
        java.lang.reflect.Field page = a.getClass().getDeclaredField("curpage");
        page.setAccessible(true);
        return page.getInt(a);
    }

    @Test
    public void aRefreshWithoutGoodsStaysOnPageOne() throws Exception {
        // Each empty list shows one toast, so a count of 3 means all three screens have finished
        // their first, empty load.
        IntSupplier toasts = ShadowToast::shownToastCount;
        Activity[] lists = {start(GoodsListActivity.class, "keyword", "无此商品"),
                start(MerchantGoodsListActivity.class, "store_id", "99", "merchant_name", "无此店"),
                start(GoodsCategoryListActivity.class, "gc_id", "99", "title", "无此分类")};
        TestServer.await(() -> toasts.getAsInt() == 3);
        // A load that returns no goods must leave every list on page 1 rather than advance its
        // page counter.
        for (Activity a : lists) assertEquals(a.getClass().getSimpleName(), 1, curpage(a));
    }

    @Test
    public void aSortAfterTheLastPagePagesAgain() {
        // Pages to the end as in the paging test, then picks the price sort. The list must restart
        // at ten goods and page again to twenty, so the end-of-list state does not survive a
        // re-sort.
        GoodsListActivity a = start(GoodsListActivity.class, "gc_id", "1", "title", "女装");
        RecyclerView grid = grid(a);
        names(a, 10);
        for (int shown : new int[]{20, 23}) {
            grid.scrollBy(0, 100000);
            names(a, shown);
        }
        grid.scrollBy(0, 100000);
        TestServer.await(() -> "已经全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        click(a, R.id.mTabView2);
        names(a, 10);
        // Returns to the start first so the next scroll moves down past the end of the reset list.
        grid.scrollToPosition(0);
        grid.scrollBy(0, 100000);
        names(a, 20);
    }

    @Test
    public void backLeavesTheListScreensAtOnceAndTheCategoryListUnregisters() {
        // The category list is built through its controller so it can later be driven through
        // pause, stop and destroy. The other screens only need back.
        ActivityController<GoodsCategoryListActivity> category = Robolectric.buildActivity(GoodsCategoryListActivity.class,
                new Intent(app, GoodsCategoryListActivity.class).putExtra("gc_id", "2")).setup();
        Activity[] screens = {category.get(), start(GoodsListActivity.class, "gc_id", "1"), start(MerchantGoodsListActivity.class, "store_id", "2"),
                start(GoodsSearchPictrueListActivity.class, new Intent(app, GoodsSearchPictrueListActivity.class)
                        .putExtra("type", 1).putExtra("url", TestServer.start() + "img/goods/101.png"))};
        for (Activity a : screens) {
            // Back must mark each list screen as finishing at once.
            a.onBackPressed();
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
        // Counts the receivers registered for the refresh-price action before destroying the
        // category list; destroying it must remove exactly one.
        Intent price = new Intent("action_refresh_price");
        int receivers = shadowOf(app).getReceiversForIntent(price).size();
        category.pause().stop().destroy();
        assertEquals(receivers - 1, shadowOf(app).getReceiversForIntent(price).size());
    }
}
