/*
 * Checks two order screens. OrderGoodsListActivity shows exactly the CartEntity list passed in its
 * "carts" extra and is read straight after start. OrderAssembleDetailActivity loads group order
 * 4008 by its id. Once the order number shows, it is checked for receiver, address, amount,
 * payment name and a single goods line.
 */
package com.fenvovik.ysx.buy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calsatro.mall.controller.activity.OrderAssembleDetailActivity;
import com.calsatro.mall.controller.activity.OrderGoodsListActivity;
import com.calsatro.mall.model.entity.CartEntity;
import com.fenvovik.ysx.R;

import org.junit.Test;

import java.util.ArrayList;

public class OrdersTest extends BuyFixture {

    @Test
    public void goodsListShowsTheCartsItWasGiven() {
        CartEntity cart = new CartEntity();
        cart.setGoods_name("女装衬衫 02号款");
        cart.setGoods_num("2");
        ArrayList<CartEntity> carts = new ArrayList<>();
        carts.add(cart);
        OrderGoodsListActivity list = start(OrderGoodsListActivity.class, new Intent().putExtra("carts", carts));
        ListView goods = list.findViewById(R.id.mLvGoods);
        // The row is built directly from the adapter; its name and number views join into the
        // goods name followed by "x2".
        View row = goods.getAdapter().getView(0, null, goods);
        assertEquals(1, goods.getAdapter().getCount());
        assertEquals("女装衬衫 02号款x2", text(row, R.id.mTvGoodsName) + text(row, R.id.mTvNum));
    }

    @Test
    public void groupOrderDetailShowsReceiverAmountAndGoods() {
        OrderAssembleDetailActivity detail = start(OrderAssembleDetailActivity.class, new Intent().putExtra("order_id", "4008"));
        View root = detail.getWindow().getDecorView();
        // The other fields are read only once order number 24008 shows, because they arrive with
        // the same reply.
        await(() -> "24008".equals(text(root, R.id.mTvOrderSn)));
        assertEquals("张三13800000001", text(root, R.id.mTvReceiverName) + text(root, R.id.mTvReceiverPhone));
        assertEquals("收货地址：浙江省 杭州市 西湖区 文三路 100 号", text(root, R.id.mTvAddress));
        assertEquals("¥150.00微信支付", text(root, R.id.mTvAmount) + text(root, R.id.mTvPaymentName));
        assertEquals(1, ((ListView) detail.findViewById(R.id.mListView)).getAdapter().getCount());
    }
}
