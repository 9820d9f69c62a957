/*
 * Opens the goods list screen with a title and a request-parameter map, and checks paging,
 * sorting, error handling and header options against the test server. A full page holds 20 goods
 * and the next one holds 2, so scrolling to the end grows the list from 20 to 22. Sort results are
 * judged by the first item's title, which awaitFirst reads from the FavoriteAdapter's data. Errors
 * are injected by calling onError directly. The last test opens the screen with a brand, with the
 * brand flag but no brand, and with no parameters at all.
 */
package com.melmebex.taobaoer.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.melmebex.taobaoer.bean.maindata.BrandMenuBean;
import com.melmebex.taobaoer.bean.maindata.GoodsItemBean;
import com.melmebex.taobaoer.ui.activity.GoodsListActivity;
import com.melmebex.taobaoer.ui.adapter.FavoriteAdapter;
import com.melmebex.taobaoer.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GoodsListTest extends ListsFixture {

    /**
     * The HashMap goes into the intent through the Serializable overload of putExtra.
     */
    private GoodsListActivity open(HashMap<String, Object> params, Intent intent) {
        return open(GoodsListActivity.class, intent.putExtra("title", "女装").putExtra("requestParams", params));
    }

    /**
     * Builds a new map on each call, so a test that edits its map leaves the others untouched.
     */
    private static HashMap<String, Object> category() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("a", 6);
        params.put("cateId", 1);
        return params;
    }

    private static void awaitFirst(RefreshRecyclerView list, String title) {
        TestServer.await(() -> {
            java.util.List<Object> items = ((FavoriteAdapter) list.getAdapter()).getItems();
            // Reads the adapter's data rather than views; an empty list counts as not yet loaded,
            // and titles carry the "夏季女装 " prefix.
            return !items.isEmpty() && ("夏季女装 " + title).equals(((GoodsItemBean) items.get(0)).getD().getTitle());
        });
    }

    @Test
    public void pagesByTwentyAndSortTabsAlternateDirection() {
        GoodsListActivity a = open(category(), new Intent());
        RefreshRecyclerView list = a.findViewById(R.id.goodsListView);
        awaitCount(list, 20);
        scrollToEnd(list);
        awaitCount(list, 22);

        // the price and sales tabs share one direction flag: desc, asc, desc, asc
        a.findViewById(R.id.rlAfterCouponLayout).performClick();
        // The first price click sorts descending, so the dearest item leads; the second flips to
        // ascending.
        awaitFirst(list, "羊毛大衣");
        a.findViewById(R.id.rlAfterCouponLayout).performClick();
        awaitFirst(list, "蕾丝吊带");
        // The third click in the shared sequence is descending by sales, and its leader is the
        // same item as the ascending price order.
        a.findViewById(R.id.rlSalesVolumeLayout).performClick();
        awaitFirst(list, "蕾丝吊带");
        // the first item is the same as before, so also wait for this reply before the next click
        TestServer.await(() -> !((android.support.v4.widget.SwipeRefreshLayout) a.findViewById(R.id.swipeLayout)).isRefreshing());
        assertTrue(a.findViewById(R.id.rlSalesVolumeLayout).isSelected());
        a.findViewById(R.id.rlSalesVolumeLayout).performClick();
        awaitFirst(list, "羊毛大衣");
        a.findViewById(R.id.rlComplexLayout).performClick();
        awaitFirst(list, "纯棉T恤");
        // A sort reload replaces the list with one page of 20, dropping the 22 loaded before.
        assertEquals(20, list.getAdapter().getItemCount());

        a.findViewById(R.id.ibSwitchImageStyle).performClick();
        assertTrue(a.findViewById(R.id.ibSwitchImageStyle).isSelected());
        scrollToEnd(list);
        // In the switched style the layout is a staggered grid, and the first child shown after
        // scrolling to the end spans all columns.
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) list.getChildAt(0).getLayoutParams()).isFullSpan());
    }

    @Test
    public void anEmptyPageStopsPagingOnlyUntilTheNextReload() {
        HashMap<String, Object> params = category();
        // A search that matches nothing makes the first page empty, which ends paging with the
        // all-loaded toast.
        params.put("search", "无此商品");
        GoodsListActivity a = open(params, new Intent());
        RefreshRecyclerView list = a.findViewById(R.id.goodsListView);
        awaitToast("已经全部加载完毕");
        // the screen reads the same map, so the next reload finds goods
        params.remove("search");
        // A sort click reloads from the first page using the edited map, and paging works again up
        // to 22.
        a.findViewById(R.id.rlAfterCouponLayout).performClick();
        awaitCount(list, 20);
        scrollToEnd(list);
        awaitCount(list, 22);
    }

    @Test
    public void aTimedOutLoadMoreLeavesTheListOpenForARetry() {
        GoodsListActivity a = open(category(), new Intent());
        RefreshRecyclerView list = a.findViewById(R.id.goodsListView);
        awaitCount(list, 20);
        scrollToEnd(list);
        // the load-more times out before its reply is handled
        a.onError(new java.net.SocketTimeoutException("timeout"));
        java.util.ArrayList<View> noMore = new java.util.ArrayList<>();
        list.findViewsWithText(noMore, "没有更多了", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(noMore.isEmpty());
    }

    @Test
    public void aFailedReloadKeepsTheNextPageAtTwo() {
        GoodsListActivity a = open(category(), new Intent());
        RefreshRecyclerView list = a.findViewById(R.id.goodsListView);
        awaitCount(list, 20);
        // An error after the first page must not advance the page counter, so the scroll still
        // fetches page two and the count reaches 22.
        a.onError(new java.io.IOException("timeout"));
        scrollToEnd(list);
        awaitCount(list, 22);
    }

    @Test
    public void filterZeroHidesTheBarAndABrandGetsItsHeader() {
        HashMap<String, Object> params = category();
        // With filter "0" the filter bar is hidden, and isBrand with a brand bean shows the brand
        // header and its title.
        params.put("filter", "0");
        BrandMenuBean.D brand = new BrandMenuBean.D();
        brand.setTitle("某品牌");
        brand.setShortTitle("品牌特卖");
        GoodsListActivity a = open(params, new Intent().putExtra("isBrand", true).putExtra("brandBean", brand));
        assertEquals(View.GONE, a.findViewById(R.id.llFilterLayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlBrandLayout).getVisibility());
        assertEquals("某品牌", ((TextView) a.findViewById(R.id.tvBrandName)).getText().toString());
        // a brand screen without its brand, or a screen without params, still opens
        open(category(), new Intent().putExtra("isBrand", true));
        open(GoodsListActivity.class, new Intent());
    }
}
