/*
 * Opens the coupon screen against TestServer and reads its three pager pages. A logged-in user
 * sees vouchers split into unused, used and expired, while a logged-out one sees the server's
 * message in the empty view. Each row is read as price, store and state joined by spaces.
 */
package com.fenvovik.ysx.promo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsatro.mall.controller.activity.CouponListActivity;
import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CouponListTest extends PromoFixture {

    @Test
    public void threeTabsListTheUsersVouchersByState() {
        TestServer.start();
        login();
        Activity a = start(CouponListActivity.class);
        ViewPager pager = a.findViewById(R.id.mViewPager);
        assertEquals("[¥10 官方旗舰店 未使用, ¥20 潮流鞋包店 未使用]", vouchers(pager, 0, 2).toString());
        assertEquals("[¥10 官方旗舰店 已使用]", vouchers(pager, 1, 1).toString());
        assertEquals("[¥5 潮流鞋包店 已过期]", vouchers(pager, 2, 1).toString());
        // The third radio button switches the pager to page index 2.
        a.findViewById(R.id.mRadio2).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void loggedOutTabShowsTheServersError() {
        TestServer.start();
        Activity a = start(CouponListActivity.class);
        // Without login, the first page's empty view must become visible and show the server's
        // error text.
        View page = ((ViewGroup) a.findViewById(R.id.mViewPager)).getChildAt(0);
        TextView empty = page.findViewById(R.id.mTvEmpty);
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("请先登录", empty.getText().toString());
    }

    /**
     * Waits for the page's recycler to lay out exactly count rows, then joins three texts from
     * each row.
     */
    private static List<String> vouchers(ViewPager pager, int page, int count) {
        RecyclerView list = pager.getChildAt(page).findViewById(R.id.mRecyclerView);
        TestServer.await(() -> list.getChildCount() == count);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View v = list.getChildAt(i);
            shown.add(text(v, R.id.mTvVoucherPrice) + " " + text(v, R.id.mTvVoucherStore) + " " + text(v, R.id.mTvVoucherState));
        }
        return shown;
    }
}
