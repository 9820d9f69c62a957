/*
 * Exercises the favourites screen with each of its two sources. Logged in, it pages server
 * favourites to 10 and then 12, opens the manager bar by clicking its title text, selects all and
 * confirms the deletion. It then waits for the empty view after the list reloads. Logged out, it
 * lists ShopDetailsBean rows stored through LitePal with the later-saved row first. Deleting the
 * selected row removes only that row from the database.
 */
package com.melmebex.taobaoer.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.melmebex.taobaoer.bean.ShopDetailsBean;
import com.melmebex.taobaoer.ui.activity.FavoriteActivity;
import com.melmebex.taobaoer.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest extends ListsFixture {

    @Test
    public void serverFavouritesPageByTenAndSelectAllDeletesThem() {
        login();
        FavoriteActivity a = open(FavoriteActivity.class, new Intent());
        RefreshRecyclerView list = a.findViewById(R.id.goodsListView);
        awaitCount(list, 10);
        scrollToEnd(list);
        awaitCount(list, 12);

        clickText(a, "管理");
        // The title-bar button has no id, so clickText finds it by its text; the manager bar shows
        // only after that click.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlGoodsManager).getVisibility());
        a.findViewById(R.id.tvSelectAllGoods).performClick();
        a.findViewById(R.id.tvDelectGoods).performClick();
        confirm();
        awaitToast("已取消收藏！");
        // the list is reloaded from the server, which now has none
        TestServer.await(() -> a.findViewById(R.id.no_favorite).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        // With nothing left to manage, the manager bar is hidden again.
        assertEquals(View.GONE, a.findViewById(R.id.rlGoodsManager).getVisibility());
    }

    @Test
    public void loggedOutShowsLocalRowsNewestFirstAndDeletesTheSelectedOne() {
        for (String id : new String[]{"1", "2"}) {
            ShopDetailsBean bean = new ShopDetailsBean();
            bean.setNumIid(id);
            bean.setTitle("本地商品" + id);
            // Saving keyed on numIid keeps one row per id, so ids "1" and "2" give exactly the two
            // rows awaited below.
            bean.saveOrUpdate("numIid = ?", id);
        }
        FavoriteActivity a = open(FavoriteActivity.class, new Intent());
        RefreshRecyclerView list = a.findViewById(R.id.goodsListView);
        awaitCount(list, 2);
        // Row "2" was saved last and is listed first, so child 0 is the row that the deletion
        // below removes.
        assertEquals("本地商品2", ((TextView) list.getChildAt(0).findViewById(R.id.mTvTitle)).getText().toString());

        clickText(a, "管理");
        list.getChildAt(0).performClick();
        a.findViewById(R.id.tvDelectGoods).performClick();
        confirm();
        awaitCount(list, 1);
        // The database check shows the deletion reached storage, not only the adapter.
        assertFalse(DataSupport.isExist(ShopDetailsBean.class, "numIid = ?", "2"));
        assertTrue(DataSupport.isExist(ShopDetailsBean.class, "numIid = ?", "1"));
    }
}
