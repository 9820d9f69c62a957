/*
 * Checks the favourites list, the browsing history and the pull-to-refresh list widget against a
 * local test server. rows unwraps the ListView inside a PullToRefreshListView and waits until its
 * adapter holds an exact count, which is how each test waits for a page to load or a delete to
 * land; name reads one row's goods name. The favourites tests page through results by scrolling to
 * the last row. One test deletes favourites straight on the server through mall to see how the
 * screen refreshes from page one.
 */
package com.fenvovik.ysx.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsatro.mall.controller.activity.CollectListActivity;
import com.calsatro.mall.controller.activity.GoodsDetailActivity;
import com.calsatro.mall.controller.activity.ThroughGoodsHistoryListAct;
import com.calsatro.mall.core.GoodsEntityCache;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.google.gson.Gson;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FavouritesAndHistoryTest extends MallFixture {

    /**
     * After the count matches, the main looper is advanced 50 ms so the list lays out its children
     * before callers use getChildAt.
     */
    private static ListView rows(android.app.Activity a, int id, int count) {
        ListView list = ((cn.gardelin.view.listview.PullToRefreshListView) a.findViewById(id)).getPullListView();
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list;
    }

    /**
     * row is an index among laid-out views, so it counts from the first visible row, not from the
     * start of the adapter.
     */
    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.mTvGoodsName)).getText().toString();
    }

    @Test
    public void favouritesPageDeleteAndOpen() {
        TestServer.start();
        login();
        CollectListActivity a = start(CollectListActivity.class);
        // The first page holds 10 favourites; selecting row 9 and computing the scroll reaches the
        // bottom and loads the next page, bringing the list to 12.
        ListView list = rows(a, R.id.mListView, 10);
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.computeScroll();
        rows(a, R.id.mListView, 12);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        String first = name(list, 0);
        // Deleting the top row drops the count to 11 and changes the top name; a newly opened
        // screen shows a first page of 10 that no longer starts with it.
        list.getChildAt(0).findViewById(R.id.mTvDelete).performClick();
        TestServer.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(first.equals(name(rows(a, R.id.mListView, 11), 0)));
        CollectListActivity again = start(CollectListActivity.class);
        rows(again, R.id.mListView, 10);
        assertFalse(first.equals(name(rows(again, R.id.mListView, 10), 0)));

        // Rows of the first screen still open the goods detail with the row's goods id, here 103.
        list.getChildAt(0).findViewById(R.id.mLayoutContent).performClick();
        Intent detail = next(a);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("goods_id"));

        click(a, R.id.mIvBack);
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void favouritesNeedALogin() {
        TestServer.start();
        // Without login the list shows its empty view.
        CollectListActivity a = start(CollectListActivity.class);
        TextView empty = a.findViewById(R.id.mTvEmpty);
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void historyOfTheLoggedInMemberDeletesUnderItsOwnKey() {
        login();
        GoodsEntityCache<GoodsEntity> history = new GoodsEntityCache<>();
        for (String id : new String[]{"101", "102"}) {
            GoodsEntity goods = new GoodsEntity();
            goods.setGoods_id(id);
            goods.setFav_id(id);
            goods.setGoods_name("商品" + id);
            goods.setGoods_price("10.00");
            history.put(id, goods);
        }
        // History is saved under the not-logged-in key with the suffix &10001; the screen lists
        // that key's two goods, and deleting a row rewrites only that key, leaving the bare key
        // empty.
        String key = "KEY_UN_LOGIN_THROUGH_HISTORY&10001";
        SharePrenerceUtil.INSTANCE.saveStrData(app, key, new Gson().toJson(history));
        ThroughGoodsHistoryListAct a = start(ThroughGoodsHistoryListAct.class);
        ListView list = rows(a, R.id.mPtrListView, 2);
        assertEquals("商品101", name(list, 0));

        list.getChildAt(0).findViewById(R.id.mTvDelete).performClick();
        rows(a, R.id.mPtrListView, 1);
        assertEquals("", SharePrenerceUtil.INSTANCE.getStrData(app, "KEY_UN_LOGIN_THROUGH_HISTORY"));
        // The stored cache is parsed back with Gson and must hold just the remaining goods.
        assertEquals(1, ((GoodsEntityCache<?>) new Gson().fromJson(SharePrenerceUtil.INSTANCE.getStrData(app, key), GoodsEntityCache.class)).size());

        list.getChildAt(0).findViewById(R.id.mLayoutContent).performClick();
        assertEquals("102", next(a).getStringExtra("goods_id"));
    }

    /**
     * Builds the mall API URL from the ysx.api.base system property, reads the whole body as UTF-8
     * and returns its datas object; try-with-resources closes the stream.
     */
    private static JSONObject mall(String op, String query) throws Exception {
        try (InputStream in = new URL(System.getProperty("ysx.api.base") + "mobile/index.php?act=mall&op=" + op + "&" + query).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("datas");
        }
    }

    @Test
    public void favouritesRefreshFromPageOneAndEmptiesOnceAllWereRemovedElsewhere() throws Exception {
        TestServer.start();
        login();
        org.robolectric.android.controller.ActivityController<CollectListActivity> c =
                org.robolectric.Robolectric.buildActivity(CollectListActivity.class).setup();
        ListView list = rows(c.get(), R.id.mListView, 10);
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.computeScroll();
        rows(c.get(), R.id.mListView, 12);
        // The full favourites list is fetched directly, and each entry is deleted on the server
        // one by one, outside the screen.
        JSONArray all = mall("collect_list", "token=token-10001&page=100").getJSONArray("favorites_list");
        for (int i = 0; i < all.length(); i++) {
            // After the first delete, setting the update flag and pausing then resuming makes the
            // screen reload from page one, so its top row is now the second entry of the fetched
            // list.
            if (i == 1) {
                com.melmebex.taobaoer.utils.DataHelper.getTempData().setNeedUpdateMallCollectList(true);
                c.pause().resume();
                rows(c.get(), R.id.mListView, 10).setSelection(0);
                assertEquals(all.getJSONObject(1).getString("goods_name"), name(rows(c.get(), R.id.mListView, 10), 0));
            }
            mall("delete_collect", "token=token-10001&fav_id=" + all.getJSONObject(i).getString("fav_id"));
        }
        // Once every entry is gone, the same flag and resume reload an empty list and show the
        // empty view.
        com.melmebex.taobaoer.utils.DataHelper.getTempData().setNeedUpdateMallCollectList(true);
        c.pause().resume();
        rows(c.get(), R.id.mListView, 0);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.mTvEmpty).getVisibility());
    }

    @Test
    public void slideMenuListReportsTheFirstVisibleRowAndTheBottomPastAHeader() {
        com.calsatro.mall.view.weidget.MPullSlideMenuListView list = new com.calsatro.mall.view.weidget.MPullSlideMenuListView(app);
        // A header and two rows fit in 2000 px of height, so the list reports being at the bottom.
        list.addHeaderView(new View(app));
        list.setAdapter(new android.widget.ArrayAdapter<>(app, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        list.computeScroll();
        assertTrue(list.isAtBottom());

        float[] top = {1};
        // The listener keeps the first argument of onPullStateChanged; with 200 rows and row 20
        // placed 30 px above the top edge, the list reports first position 20 and passes -30
        // there.
        list.setOnRefreshLoadListener(new cn.gardelin.view.pulltorefreshview.OnRefreshLoadListener() {
            public void onRefresh() { }
            public void onLoadMore() { }
            public void onScrolled(int offset) { }
            public void onPullStateChanged(float perX, boolean refreshAble, boolean loadAble) { top[0] = perX; }
            public void onPullProgress(float x, float y, int action) { }
            public void onScrollStateChanged(int scrollState) { }
        });
        String[] many = new String[200];
        java.util.Arrays.fill(many, "row");
        list.setAdapter(new android.widget.ArrayAdapter<>(app, android.R.layout.simple_list_item_1, many));
        list.setSelectionFromTop(20, -30);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        list.computeScroll();
        assertEquals(20, list.getFirstVisiblePosition());
        assertEquals(-30f, top[0], 0f);
    }
}
