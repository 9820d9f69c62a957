/*
 * Robolectric tests of SpecialPerformanceActivity, the venue goods screen, driven through its
 * intent extras against TestServer. Each test starts the server through venue or directly, starts
 * the screen, and waits for rows with names. It then clicks views and checks the list, countdown,
 * sorting, filter drawer, collect heart, sharing, cart badge and guide dialog. The goods list has
 * a header at adapter position 0, so names and row shift their indexes by one. noCrash wraps steps
 * whose exceptions would reach the main thread's uncaught handler instead of the test.
 */
package com.fenvovik.ysx.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsatro.mall.controller.activity.CartActivity;
import com.calsatro.mall.controller.activity.GoodsDetailActivity;
import com.calsatro.mall.controller.activity.SpecialPerformanceActivity;
import com.calsatro.mall.controller.activity.goods.ShareGoodsPreviewAct;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.melmebex.taobaoer.ui.activity.LoginActivity;
import com.melmebex.taobaoer.ui.dialog.ShareDialog2;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpecialPerformanceTest extends PromoFixture {

    /** Starts a venue (the new-user guide already seen unless asked for). */
    private Activity venue(boolean guide, String... extras) {
        TestServer.start();
        // Storing isGuide as true beforehand keeps the new-user guide dialog from showing. With
        // guide true the preference is left as it is, so the dialog appears.
        if (!guide) SharePrenerceUtil.INSTANCE.saveBolData(app, "isGuide", true);
        return start(SpecialPerformanceActivity.class, extras);
    }

    private Activity timeVenue(String id) {
        // key_xian_shi "1" selects the timed venue kind. The tests below use id "1" for a running
        // venue and "2" for an ended one.
        return venue(false, "key_xian_shi", "1", "xian_shi_id", id);
    }

    /** Waits for the header and `goods` rows and returns the goods names. */
    private static List<String> names(Activity a, int goods) {
        RecyclerView rv = a.findViewById(R.id.rv);
        // Waits until the adapter holds goods + 1 items (the header plus the goods) and as many
        // child views are laid out, so that getChildAt below finds the rows. With goods 0 it waits
        // for the header alone, which is how an empty result is checked.
        TestServer.await(() -> rv.getAdapter().getItemCount() == goods + 1 && rv.getChildCount() == goods + 1);
        List<String> names = new ArrayList<>();
        // The loop starts at child 1 to skip the header view.
        for (int i = 1; i <= goods; i++) names.add(text(rv.getChildAt(i), R.id.tvGoodsName));
        return names;
    }

    private static View row(Activity a, int index) {
        // index counts among the goods, so row(a, -1) is the header and row(a, 0) is the first
        // goods row.
        return ((RecyclerView) a.findViewById(R.id.rv)).getChildAt(index + 1);
    }

    private static SmartRefreshLayout refresh(Activity a) {
        return a.findViewById(R.id.refreshLayout);
    }

    @Test
    public void timeVenueShowsBannerExplainCountdownAndPagesLoggedOut() {
        Activity a = timeVenue("1");
        // The first page brings four goods.
        assertEquals(4, names(a, 4).size());
        assertEquals("全场限时八折，先购先得", text(row(a, -1), R.id.tvIntroduce));
        // When logged out, the price sort control is hidden and each price text is replaced by a
        // login prompt.
        assertEquals(View.GONE, a.findViewById(R.id.llHoleSalePrice).getVisibility());
        assertEquals("登录看价格", text(row(a, 0), R.id.tvPrice));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llCountDownTime).getVisibility());
        // The countdown fills in asynchronously, so the day field is awaited before the hour is
        // read.
        TestServer.await(() -> text(a.getWindow().getDecorView(), R.id.tvCountDownDay).equals("01"));
        assertEquals("01", text(a.getWindow().getDecorView(), R.id.tvCountDownHour));

        // Each load-more adds a page, growing the list from 4 to 8 and then from 8 to 10 goods. A
        // third load-more brings only a toast, after which autoLoadMore returns false.
        refresh(a).autoLoadMore();
        assertEquals("女装卫衣 05号款", names(a, 8).get(4));
        refresh(a).autoLoadMore();
        names(a, 10);
        refresh(a).autoLoadMore();
        TestServer.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refresh(a).autoLoadMore());
    }

    @Test
    public void endedVenueHidesTheCountdown() {
        Activity a = timeVenue("2");
        names(a, 4);
        // An ended venue keeps the countdown's space but hides it, which is INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.llCountDownTime).getVisibility());
    }

    @Test
    public void keywordVenueListsMatchingGoodsUnderTheVenueName() {
        // key_xian_shi "0" with key_keywords lists the goods matching the keyword. The title still
        // comes from venue 1's name and no countdown shows.
        Activity a = venue(false, "key_xian_shi", "0", "xian_shi_id", "1", "key_keywords", "衬衫", "key_special_tag", "");
        assertEquals("[女装衬衫 02号款, 女装衬衫 10号款, 女装衬衫 18号款, 男装衬衫 02号款]", names(a, 4).toString());
        assertEquals("夏日女装专场", text(a.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.llCountDownTime).getVisibility());
    }

    @Test
    public void priceSortOnlyWhenLoggedInAndEverySortStartsAtPageOne() {
        // Logging in before the screen starts is what makes the price sort control visible.
        login();
        Activity a = timeVenue("1");
        names(a, 4);
        View price = a.findViewById(R.id.llHoleSalePrice);
        assertEquals(View.VISIBLE, price.getVisibility());
        // The first click sorts one way and the second sorts the other way, each time reloading
        // the list from its first row.
        price.performClick();
        TestServer.await(() -> text(row(a, 0), R.id.tvGoodsName).equals("女装针织衫 04号款"));
        assertEquals("¥37.60", text(row(a, 0), R.id.tvPrice));
        price.performClick();
        TestServer.await(() -> text(row(a, 0), R.id.tvGoodsName).equals("女装阔腿裤 08号款"));
        refresh(a).autoLoadMore();
        // Two pages are loaded so that switching to the sales sort must drop back to page one,
        // which shows exactly four rows again.
        names(a, 8);
        a.findViewById(R.id.llSales).performClick();
        assertEquals("[女装半身裙 03号款, 女装衬衫 02号款, 女装连衣裙 01号款, 女装衬衫 10号款]", names(a, 4).toString());
    }

    private static View filterRow(Activity a, String name) {
        RecyclerView rv = a.findViewById(R.id.rvFilter);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            // Option rows carry tvName and group headers carry tvHeader, so either kind is matched
            // by its text.
            TextView t = v.findViewById(R.id.tvName) != null ? v.findViewById(R.id.tvName) : v.findViewById(R.id.tvHeader);
            if (t.getText().toString().equals(name)) return v;
        }
        // Throwing AssertionError names the missing filter in the test report.
        throw new AssertionError("no filter " + name);
    }

    private static void filter(Activity a, String... clicks) {
        a.findViewById(R.id.llFilter).performClick();
        // The drawer's filter list arrives asynchronously, so the clicks wait until rvFilter
        // exists and the drawer is visible.
        TestServer.await(() -> a.findViewById(R.id.rvFilter) != null && a.findViewById(R.id.flDrawer).getVisibility() == View.VISIBLE);
        for (String c : clicks) filterRow(a, c).performClick();
        // Confirming applies the selection and closes the drawer, which the test checks as GONE.
        a.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void filterDrawerNarrowsTheVenueByEachFilter() {
        Activity a = timeVenue("1");
        names(a, 4);
        // Choosing a shop and a category together narrows the four goods to two.
        filter(a, "潮流鞋包店", "女装");
        assertEquals("[女装卫衣 05号款, 女装衬衫 10号款]", names(a, 2).toString());
        assertEquals(View.GONE, a.findViewById(R.id.flDrawer).getVisibility());
        row(a, 1).performClick();
        // Clicking a goods row starts the detail screen with that goods' id as goods_id.
        assertEquals("110", next(a).getStringExtra("goods_id"));
        // The drawer keeps its earlier choices, so adding the new-only option narrows the two
        // goods to one.
        filter(a, "只看新品");
        assertEquals("[女装衬衫 10号款]", names(a, 1).toString());

        // Clicking the shop, category and new-only rows again changes the same kept selection.
        // With the price range added, the result is four goods.
        filter(a, "潮流鞋包店", "女装", "只看新品", "100元以下");
        assertEquals("[女装连衣裙 01号款, 女装针织衫 04号款, 女装卫衣 05号款, 女装风衣 06号款]", names(a, 4).toString());
        View style = filterRow(a, "风格");
        // Options under the style header stay GONE until the header is clicked.
        assertEquals(View.GONE, filterRow(a, "文艺").getVisibility());
        style.performClick();
        assertEquals(View.VISIBLE, filterRow(a, "文艺").getVisibility());
        ((TextView) a.findViewById(R.id.etMaxPrice)).setText("60");
        filter(a, "100元以下", "韩版");
        // names(a, 0) waits for the header alone, so this confirms the combination leaves no
        // goods.
        assertTrue(names(a, 0).isEmpty());
        filter(a, "韩版");
        // One more click on the same style row changes the selection again, and two goods come
        // back under the typed maximum price.
        assertEquals("[女装针织衫 04号款, 女装连衣裙 09号款]", names(a, 2).toString());
    }

    private static int heart(Activity a) {
        // Reads which resource the collect icon's drawable was created from, using Robolectric's
        // shadow, so the filled and empty hearts can be told apart.
        return shadowOf(((ImageView) row(a, 1).findViewById(R.id.ivCollect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void collectAndUncollectAnItemAfterLogin() {
        Activity a = timeVenue("1");
        names(a, 4);
        // When logged out, the collect click starts LoginActivity for a result instead of
        // collecting.
        row(a, 1).findViewById(R.id.ivCollect).performClick();
        TestServer.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        login();
        row(a, 1).findViewById(R.id.ivCollect).performClick();
        // After login, the same click collects and the heart turns to the filled icon.
        TestServer.await(() -> heart(a) == R.mipmap.icon_collect_true);
        BaseQuickAdapter<?, ?> goods = (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.rv)).getAdapter();
        Object before = goods.getItem(1);
        // A refresh replaces the item objects. Waiting for a different object at position 1 that
        // still shows the filled heart proves the collected state came back from the server.
        refresh(a).autoRefresh();
        TestServer.await(() -> goods.getItem(1) != before && heart(a) == R.mipmap.icon_collect_true);
        // Clicking again uncollects, and the heart returns to the empty icon.
        row(a, 1).findViewById(R.id.ivCollect).performClick();
        TestServer.await(() -> heart(a) == R.mipmap.icon_collect_false);
    }

    @Test
    public void forwardAnItemOrTheVenue() {
        Activity a = timeVenue("1");
        names(a, 4);
        // An item's forward button opens the share preview with the goods written into the
        // GOODS_BEAN extra. The venue's own forward icon shows ShareDialog2 instead.
        row(a, 1).findViewById(R.id.tvTransmit).performClick();
        Intent share = next(a);
        assertEquals(ShareGoodsPreviewAct.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("GOODS_BEAN").contains("女装衬衫 02号款"));
        a.findViewById(R.id.ivTransmit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog2);
    }

    @Test
    public void cartBadgeCountsTheCartAndTheIconAsksLoginFirst() {
        Activity a = timeVenue("1");
        names(a, 4);
        // The badge reads 0 while logged out.
        assertEquals("0", text(a.getWindow().getDecorView(), R.id.tvShoppingCartNum));
        a.findViewById(R.id.ivShoppingCart).performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
        // The cart click detours to login with request code 1024. Feeding RESULT_OK back for that
        // intent after login continues on to CartActivity.
        assertEquals(1024, toLogin.requestCode);
        login();
        shadowOf(a).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        assertEquals(CartActivity.class.getName(), next(a).getComponent().getClassName());

        // A screen started after login shows the cart count from the server, which is 4 for this
        // token.
        Activity b = start(SpecialPerformanceActivity.class, "xian_shi_id", "1");
        TestServer.await(() -> text(b.getWindow().getDecorView(), R.id.tvShoppingCartNum).equals("4"));
    }

    private static Dialog guide() {
        Dialog guide = null;
        // The guide is the shown dialog that has btn_ok. The loop keeps the last such dialog, or
        // null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.btn_ok) != null) guide = d;
        return guide;
    }

    @Test
    public void newUserGuideOpensTheFirstItemOrIsDismissedForGood() {
        Activity a = venue(true, "key_xian_shi", "1", "xian_shi_id", "1");
        names(a, 4);
        Dialog guide = guide();
        // Tapping the guide's jump view opens the first goods (id 101) and closes the guide.
        guide.findViewById(R.id.mIvJump).performClick();
        Intent detail = next(a);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("goods_id"));
        assertFalse(guide.isShowing());

        Activity b = start(SpecialPerformanceActivity.class, "xian_shi_id", "1");
        // isGuide was never stored, so a second screen shows the guide again. Its btn_ok stores
        // isGuide as true.
        guide().findViewById(R.id.btn_ok).performClick();
        assertTrue(SharePrenerceUtil.INSTANCE.getBolData(b, "isGuide"));
    }

    /** Runs the steps and fails on an exception that escaped to the main thread (a crash on a device). */
    private static void noCrash(Runnable steps) {
        // Collects every throwable that reaches the main thread's uncaught handler while the steps
        // run.
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler was = main.getUncaughtExceptionHandler();
        // The finally restores the previous handler even when the steps throw, so later tests keep
        // the normal handling.
        main.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            steps.run();
        } finally {
            main.setUncaughtExceptionHandler(was);
        }
        // The assertion message lists the recorded throwables.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void keywordVenueWithoutItsVenueStillListsAndShares() {
        noCrash(() -> {
            // Venue id 9 is one the server does not return. The keyword list and the share dialog
            // must still work.
            Activity a = venue(false, "key_xian_shi", "0", "xian_shi_id", "9", "key_keywords", "衬衫", "key_special_tag", "", "key_title", "衬衫");
            RecyclerView rv = a.findViewById(R.id.rv);
            // The extra 500 ms lets late callbacks for the missing venue run before the share
            // click.
            long until = System.currentTimeMillis() + 500;
            TestServer.await(() -> rv.getAdapter().getItemCount() == 4 && System.currentTimeMillis() > until);
            a.findViewById(R.id.ivTransmit).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog2);
        });
    }

    @Test
    public void leavingBeforeTheFiltersArriveKeepsTheScreenAlive() {
        TestServer.start();
        SharePrenerceUtil.INSTANCE.saveBolData(app, "isGuide", true);
        org.robolectric.android.controller.ActivityController<SpecialPerformanceActivity> c = org.robolectric.Robolectric.buildActivity(
                SpecialPerformanceActivity.class, new Intent(app, SpecialPerformanceActivity.class).putExtra("xian_shi_id", "1"));
        // The screen goes through resume, pause, saved state and stop before the filter data can
        // arrive. It is built here rather than through start, so it is not in the fixture's list.
        c.create().start().resume().pause().saveInstanceState(new android.os.Bundle()).stop();
        // The wait under noCrash checks that the filter fragment still ends up in flDrawer and
        // that no exception escapes to the main thread.
        noCrash(() -> TestServer.await(() -> c.get().getFragmentManager().findFragmentById(R.id.flDrawer) != null));
        // Destroyed by hand because destroyScreens does not know this controller.
        c.destroy();
    }
}
