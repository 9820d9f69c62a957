/*
 * Robolectric tests of three more promotion list screens: the limited snatch grid, the seckill
 * tabs and the top-picture venue. Each screen is started through the fixture with its extras
 * against TestServer. await waits for a RecyclerView's adapter to exist and hold a given item
 * count. The tests then read row texts, click rows and check the goods detail intent and its
 * extras.
 */
package com.fenvovik.ysx.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calsatro.mall.controller.activity.LimitSnatchActivity;
import com.calsatro.mall.controller.activity.SpeckillListActivity;
import com.calsatro.mall.controller.activity.TopPictrueActivity;
import com.calsatro.mall.controller.activity.GoodsDetailActivity;
import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VenueListsTest extends PromoFixture {

    private static RecyclerView await(RecyclerView list, int items) {
        // The adapter may be attached after the screen starts, so it is null-checked before
        // counting. The list is returned for chaining.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == items);
        return list;
    }

    @Test
    public void limitSnatchShowsTheVenueGridAndOpensGoodsOnceTheSaleStarts() {
        TestServer.start();
        login();
        Activity a = start(LimitSnatchActivity.class, "xianshi_id", "3");
        // Venue 3 has not started yet, so it shows six goods, a coming-soon hint and a countdown
        // to the start.
        RecyclerView grid = await(a.findViewById(R.id.mRecyclerView), 6);
        assertEquals("爆品快抢", text(a.getWindow().getDecorView(), R.id.mTvTitle));
        assertEquals("即将开始，先购先得", text(a.getWindow().getDecorView(), R.id.tvTimeTitleHint));
        assertEquals("距离开始", text(a.getWindow().getDecorView(), R.id.mTvTimeHint));
        assertEquals("男装夹克 01号款", text(grid.getChildAt(0), R.id.mTvGoodsName));
        // Before the sale starts, a tap only shows a toast and starts nothing.
        grid.getChildAt(0).performClick();
        assertEquals("抢购尚未开始", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));

        // Advancing the main looper by 7201 seconds, just past two hours, carries the countdown
        // past the venue's start. The hint then switches to the end countdown and a tap opens the
        // detail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7201));
        assertEquals("距离结束", text(a.getWindow().getDecorView(), R.id.mTvTimeHint));
        grid.getChildAt(0).performClick();
        Intent detail = next(a);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("124", detail.getStringExtra("goods_id"));
    }

    @Test
    public void seckillTabsListRunningAndComingGoods() {
        TestServer.start();
        Activity a = start(SpeckillListActivity.class);
        ViewGroup pager = a.findViewById(R.id.mViewPager);
        // The pager's first page lists two running goods and its second lists one coming item.
        RecyclerView running = await(pager.getChildAt(0).findViewById(R.id.mRecyclerView), 2);
        RecyclerView coming = await(pager.getChildAt(1).findViewById(R.id.mRecyclerView), 1);
        assertEquals("女装半身裙 11号款", text(running.getChildAt(0), R.id.tvGoodsName));
        // Running times begin with 00 hours, so the end is less than an hour away.
        assertTrue(text(running.getChildAt(0), R.id.tvTime).startsWith("距结束 00:"));
        assertEquals("登录看价格", text(running.getChildAt(0), R.id.tvPrice));
        // The coming item starts in about an hour. Reading 01:00:00 or 00:59:xx depends on whether
        // a tick has passed.
        assertTrue(text(coming.getChildAt(0), R.id.tvTime).matches("距开始 (00:59:\\d\\d|01:00:00)"));
        // The second tab is selected before its row is tapped, and the detail intent then carries
        // channel seckill.
        a.findViewById(R.id.mRadio1).performClick();
        coming.getChildAt(0).performClick();
        Intent detail = next(a);
        assertEquals("113", detail.getStringExtra("goods_id"));
        assertEquals("seckill", detail.getStringExtra("channel"));
    }

    @Test
    public void topPictureVenuePagesItsGoodsUnderTheGivenPicture() {
        TestServer.start();
        // Times are in Unix seconds: the venue started a minute ago and ends in an hour, so it is
        // running and its header shows the end hint.
        long now = System.currentTimeMillis() / 1000;
        Activity a = start(TopPictrueActivity.class, "xianshi_id", "1", "if_xianshi", "1", "imgUrl", "http://127.0.0.1/top.png",
                "start_time", String.valueOf(now - 60), "end_time", String.valueOf(now + 3600), "xianshi_explain", "八折");
        // Five items are the header plus four goods. A load-more grows the list to 9, so child 8
        // is the last goods row.
        RecyclerView list = await(a.findViewById(R.id.rv), 5);
        assertEquals("夏日女装专场", text(a.getWindow().getDecorView(), R.id.mTvTitle));
        assertEquals("距结束", text(list.getChildAt(0), R.id.tvTimeHint));
        assertEquals("八折", text(list.getChildAt(0), R.id.tvExplain));
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore();
        await(list, 9);
        list.getChildAt(8).performClick();
        assertEquals("108", next(a).getStringExtra("goods_id"));
        // mLayoutBack finishes the screen.
        a.findViewById(R.id.mLayoutBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void limitSnatchWithoutContentShowsItsGoodsAndTopPictureLeavesOnOneBack() {
        TestServer.start();
        // Venue 2 still reaches five items in its grid.
        await(start(LimitSnatchActivity.class, "xianshi_id", "2").findViewById(R.id.mRecyclerView), 5);
        Activity top = start(TopPictrueActivity.class, "xianshi_id", "1", "if_xianshi", "1");
        // A single back press is enough to finish TopPictrueActivity.
        top.onBackPressed();
        assertTrue(top.isFinishing());
    }
}
