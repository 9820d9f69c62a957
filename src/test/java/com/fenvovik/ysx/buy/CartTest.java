/*
 * Drives CartActivity against the test server and checks what the cart shows and does. open waits
 * until the adapter holds three goods rows (view model 2) and thirty paged rows (view model 5).
 * The tests then cover paging, selection totals, quantity limits, deletes in edit mode, the
 * checkout hand-off, the countdown and the refresh broadcast. Rows are found by their index in the
 * adapter's data list and clicked through the RecyclerView child at that same index, so the row
 * must be among the laid-out children.
 */
package com.fenvovik.ysx.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.calsatro.mall.controller.activity.CartActivity;
import com.calsatro.mall.controller.activity.CollectListActivity;
import com.calsatro.mall.controller.activity.GoodsTimeOutListActivity;
import com.calsatro.mall.controller.activity.SubmitOrderActivity;
import com.calsatro.mall.dialog.ExitCartOrAppAct;
import com.calsatro.mall.model.CartModel;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.view.adapter.CartAdapter;
import com.fenvovik.ysx.R;
import com.melmebex.taobaoer.ui.activity.LoginActivity;
import com.melmebex.taobaoer.ui.activity.MainActivity;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.widget.RefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartTest extends BuyFixture {

    private static RefreshRecyclerView list(Activity a) {
        return a.findViewById(R.id.mRefreshRecyclerView);
    }

    private static List<CartEntity> rows(Activity a) {
        // The adapter's data list is the source for row types and names; its indices are reused as
        // child indices by goods and by the store-header lookup.
        return ((CartAdapter) list(a).getAdapter()).getDataList();
    }

    /** The shown row of the goods with that name. */
    private static View goods(Activity a, String name) {
        // The rows are read again on each pass because clicks and server replies replace the list.
        // The name is matched as a prefix, so a short name such as "女装衬衫 02" finds its full goods
        // name.
        for (int i = 0; i < rows(a).size(); i++) {
            if (rows(a).get(i).getViewModel() == 2 && rows(a).get(i).getGoods_name().startsWith(name)) return list(a).getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static void scrollToEnd(RefreshRecyclerView list) {
        // The fixed 1080x800 measure and layout give the list a real size, so that scrollBy can
        // move. The very large offset is clamped to the end of the content, and callers then wait
        // for the next page to arrive.
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(800, exactly));
        list.layout(0, 0, 1080, 800);
        list.scrollBy(0, 1_000_000);
    }

    private static long count(Activity a, int viewModel) {
        return rows(a).stream().filter(r -> r.getViewModel() == viewModel).count();
    }

    private CartActivity open() {
        CartActivity cart = start(CartActivity.class, new Intent());
        // The adapter is null until the screen attaches it, so it is checked first to keep count
        // from failing while the first page is still loading.
        await(() -> list(cart).getAdapter() != null && count(cart, 2) == 3 && count(cart, 5) == 30);
        return cart;
    }

    @Test
    public void storesGoodsAndRecommendationsWithTotalsAndQuantities() {
        CartActivity cart = open();
        // Two rows of view model 1 are the store headers; each one carries a store id and a store
        // checkbox.
        assertEquals(2, count(cart, 1));
        // Each scroll to the end loads one more page, so the paged rows go from 30 to 40, then 50,
        // then 54. The scroll after the last page adds no rows and shows the all-loaded toast
        // instead.
        for (int shown : new int[]{40, 50, 54}) {
            scrollToEnd(list(cart));
            await(() -> count(cart, 5) == shown);
        }
        scrollToEnd(list(cart));
        await(() -> "已经全部加载完毕".equals(toast()));
        // Nothing is checked when the cart opens, so the pay button shows 0 until select-all is
        // clicked.
        assertEquals("去结算(0)", text(cart.getWindow().getDecorView(), R.id.mBtnPay));
        cart.findViewById(R.id.mLayoutAll).performClick();
        assertEquals("合计：¥409", text(cart.getWindow().getDecorView(), R.id.mTvSum));
        assertEquals("去结算(4)", text(cart.getWindow().getDecorView(), R.id.mBtnPay));
        // Finds the adapter index of store 2's header row. Unchecking that header lowers the pay
        // count from 4 to 3.
        int store2 = rows(cart).indexOf(rows(cart).stream().filter(r -> "2".equals(r.getStore_id()) && r.getViewModel() == 1).findFirst().get());
        list(cart).getChildAt(store2).findViewById(R.id.mCBoxStore).performClick();
        assertEquals("去结算(3)", text(cart.getWindow().getDecorView(), R.id.mBtnPay));

        // Each add press raises the quantity by one, and the test waits for the new number to
        // show. At 3, a third press shows the out-of-stock toast and the quantity does not change.
        goods(cart, "女装衬衫 02").findViewById(R.id.mTvAdd).performClick();
        await(() -> text(goods(cart, "女装衬衫 02"), R.id.mTvNum).equals("2"));
        goods(cart, "女装衬衫 02").findViewById(R.id.mTvAdd).performClick();
        await(() -> text(goods(cart, "女装衬衫 02"), R.id.mTvNum).equals("3"));
        goods(cart, "女装衬衫 02").findViewById(R.id.mTvAdd).performClick();
        assertEquals("该商品库存不足", toast());

        // Tapping the quantity opens a dialog for typing a number. The value 101 is one over the
        // stock of 100 named in the reply, so the server refuses it and the row keeps its quantity
        // of 2.
        goods(cart, "女装连衣裙 01").findViewById(R.id.mTvNum).performClick();
        ((EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.mEditNum)).setText("101");
        clickInDialog(R.id.mTvConfirm);
        await(() -> "库存不足，仅剩100件".equals(toast()));
        assertEquals("2", text(goods(cart, "女装连衣裙 01"), R.id.mTvNum));
    }

    @Test
    public void editModeDeletesSelectedAndSingleRowsUntilTheCartIsEmpty() {
        CartActivity cart = open();
        // The header button switches the cart into edit mode, where the delete button is visible.
        cart.findViewById(R.id.mHeaderButton).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.mBtnDelete).getVisibility());
        // Pressing delete with nothing checked only shows a prompt toast and opens no dialog.
        cart.findViewById(R.id.mBtnDelete).performClick();
        assertEquals("请选择要删除的商品", toast());
        goods(cart, "女装连衣裙 01").findViewById(R.id.mCBoxGoods).performClick();
        goods(cart, "女装衬衫 02").findViewById(R.id.mCBoxGoods).performClick();
        cart.findViewById(R.id.mBtnDelete).performClick();
        // mTvLook confirms the delete dialog. After two goods are removed, one goods row and one
        // store header are left.
        clickInDialog(R.id.mTvLook);
        await(() -> count(cart, 2) == 1 && count(cart, 1) == 1);
        // Deleting the last goods row on its own turns the list into a single empty-cart row (view
        // model 3), which is why child 0 is used next.
        goods(cart, "女装卫衣 05").findViewById(R.id.mTvDeleteGoods).performClick();
        clickInDialog(R.id.mTvLook);
        await(() -> count(cart, 2) == 0 && count(cart, 3) == 1);

        View empty = list(cart).getChildAt(0);
        empty.findViewById(R.id.mBtnGoShopping).performClick();
        assertEquals(CollectListActivity.class.getName(), next(cart).getComponent().getClassName());
        empty.findViewById(R.id.mBtnTimeoutGoods).performClick();
        // The intent started by the timed-out button is replayed here to open that list, which
        // then fills asynchronously with one entry.
        GoodsTimeOutListActivity timedOut = start(GoodsTimeOutListActivity.class, next(cart));
        android.widget.ListView goods = timedOut.findViewById(R.id.mListView);
        await(() -> goods.getAdapter().getCount() == 1);
        assertEquals("女装衬衫 10号款 ×1  ¥109.00", goods.getAdapter().getItem(0));
    }

    @Test
    public void checkoutNeedsLoginAndHandsTheCheckedLinesOn() {
        CartActivity cart = open();
        // Select-all followed by pay sends the checked lines on in the "carts" extra, three of
        // them here, with ifcart set to "1".
        cart.findViewById(R.id.mLayoutAll).performClick();
        cart.findViewById(R.id.mBtnPay).performClick();
        Intent submit = next(cart);
        assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals("1", submit.getStringExtra("ifcart"));
        assertEquals(3, ((ArrayList<?>) submit.getSerializableExtra("carts")).size());

        // The login flag is read when pay is clicked, so the same click now opens LoginActivity
        // instead.
        SharePrenerceUtil.INSTANCE.saveBolData(app, "isLogin", false);
        cart.findViewById(R.id.mBtnPay).performClick();
        assertEquals(LoginActivity.class.getName(), next(cart).getComponent().getClassName());
    }

    @Test
    public void countdownBackAndRefreshesThatReachTheCartThroughTheMainScreen() {
        // A countdown end 90 seconds ahead shows the countdown with a time beginning 00:01 at
        // open.
        SharePrenerceUtil.INSTANCE.saveLongData(app, "countdown_time", System.currentTimeMillis() + 90_000L);
        cn.gardelin.base.cache.prefs.PrefsUtil.putInt(app, "cart_number", 4);
        CartActivity cart = open();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tvCountdown).getVisibility());
        assertTrue(text(cart.getWindow().getDecorView(), R.id.tvCountdown).startsWith("进货车 00:01:"));
        // A back press does not close the cart; it opens ExitCartOrAppAct, and the reply to it is
        // fed back at the end of the test.
        cart.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent ask = next(cart);
        assertEquals(ExitCartOrAppAct.class.getName(), ask.getComponent().getClassName());

        // The refresh broadcast below uses the main screen's action. Once it is sent, a fourth
        // goods row appearing in the cart shows that the command reached the cart through that
        // screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, Object> add = new HashMap<>();
        add.put("goods_arr", Collections.singletonMap("107", "1"));
        boolean[] added = {false};
        // Goods 107 is added with quantity 1 through the model directly; the callback sets the
        // flag only when the reply code is 1.
        new CartModel(app).addCart(add, new android.os.Bundle(), (code, msg, data, tag) -> added[0] = code == 1);
        await(() -> added[0]);
        app.sendBroadcast(new Intent("com.calsatro.mall.main").putExtra("cmd", "request.refresh.cart.list"));
        await(() -> count(cart, 2) == 4);

        // Answering the exit prompt with RESULT_OK finishes the cart.
        shadowOf(cart).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(cart.isFinishing());
    }
}
