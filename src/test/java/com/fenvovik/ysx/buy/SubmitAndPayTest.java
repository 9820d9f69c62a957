/*
 * Drives the buying flow on Robolectric: SubmitOrderActivity starts from a serialized list of
 * CartEntity lines, and its pay button ends the screen with an Intent that opens PayActivity. Each
 * payment channel's reply is then fed back to PayActivity to see where the flow ends. Helpers turn
 * flat id and quantity pairs into cart lines, read the pay amount and pick merchant blocks out of
 * the order screen. Tests wait on what the screen shows, because the order and pay screens fill
 * themselves from asynchronous replies.
 */
package com.fenvovik.ysx.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.calsatro.mall.controller.activity.FightGroupCallBackActivity;
import com.calsatro.mall.controller.activity.OrderDetailActivity;
import com.calsatro.mall.controller.activity.PayActivity;
import com.calsatro.mall.controller.activity.PayCallBackActivity;
import com.calsatro.mall.controller.activity.SubmitOrderActivity;
import com.calsatro.mall.model.AddressModel;
import com.calsatro.mall.model.entity.AddressEntity;
import com.calsatro.mall.model.entity.CartEntity;
import com.fenvovik.ysx.R;
import com.fenvovik.ysx.wxapi.WXPayEntryActivity;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubmitAndPayTest extends BuyFixture {

    /**
     * Builds a cart line with only the id and quantity set, both kept as strings as the entity
     * stores them.
     */
    private static CartEntity line(String cartId, String num) {
        CartEntity c = new CartEntity();
        c.setCart_id(cartId);
        c.setGoods_num(num);
        return c;
    }

    /**
     * Reads the strings as alternating id and quantity, so ("1001","2","1002","1") gives two
     * lines; callers must pass an even number of strings.
     */
    private SubmitOrderActivity submit(Intent intent, String... lines) {
        ArrayList<CartEntity> carts = new ArrayList<>();
        for (int i = 0; i < lines.length; i += 2) carts.add(line(lines[i], lines[i + 1]));
        return start(SubmitOrderActivity.class, intent.putExtra("carts", carts));
    }

    /**
     * Reads the total at the bottom of a screen; tests match it with contains rather than equals.
     */
    private static String amount(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.mTvPayAmount);
    }

    /** A context of another app on the device. */
    private Context otherApp() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // The package is installed first so createPackageContext can resolve its name; tests send
        // broadcasts from the returned context to check that the screens ignore ones that do not
        // come from this app.
        shadowOf(app.getPackageManager()).installPackage(other);
        return app.createPackageContext(other.packageName, 0);
    }

    /**
     * Merchant blocks are children of mLayoutMerchant in order, so index 0 is the first store's
     * block.
     */
    private static View merchant(Activity a, int i) {
        return ((LinearLayout) a.findViewById(R.id.mLayoutMerchant)).getChildAt(i);
    }

    @Test
    public void cartLinesWithAVoucherBecomeAnOrderThatStaysUnpaid() throws Exception {
        // Three lines, 1001×2, 1002×1 and 1003×1, come to 419.00 before any voucher.
        SubmitOrderActivity order = submit(new Intent().putExtra("ifcart", "1"), "1001", "2", "1002", "1", "1003", "1");
        await(() -> amount(order).contains("419.00"));
        assertEquals("收货人：张三", text(order.getWindow().getDecorView(), R.id.mTvConsignee));
        // Idling the main looper after opening the voucher list lets the picker lay out before its
        // first row is clicked.
        merchant(order, 0).findViewById(R.id.mLayoutVoucher).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) order.findViewById(R.id.mRecyclerView)).getChildAt(0).performClick();
        assertEquals("已抵用20.00元", text(merchant(order, 0), R.id.mTvVoucherHint));
        // The 20.00 voucher takes 419.00 down to 399.00.
        assertTrue(amount(order).contains("399.00"));

        order.findViewById(R.id.mBtnPay).performClick();
        await(order::isFinishing);
        Intent toPay = next(order);
        // The pay Intent carries the plain string 409 as its total, while the pay screen later
        // shows ¥399.00.
        assertEquals("409", toPay.getStringExtra("price_total_count"));
        // The same pay_sn opens the placed order's detail, which must show the consignee and
        // address from the order screen.
        OrderDetailActivity placed = start(OrderDetailActivity.class, new Intent().putExtra("order_state", "10")
                .putExtra("pay_sn", toPay.getStringExtra("pay_sn")));
        await(() -> text(placed.getWindow().getDecorView(), R.id.mTvName).equals("张三"));
        assertEquals("收货地址：浙江省 杭州市 西湖区 文三路 100 号", text(placed.getWindow().getDecorView(), R.id.mTvAddress));
        PayActivity pay = start(PayActivity.class, toPay);
        await(() -> text(pay.getWindow().getDecorView(), R.id.tvOrderAmount).equals("¥399.00"));

        // The first press, before any channel row is tapped, only shows and closes a dialog; the
        // pay screen stays open.
        pay.findViewById(R.id.mBtnPay).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pay.isFinishing());

        // WeChat pay starts an activity; opening WXPayEntryActivity with that Intent ends in the
        // cancelled toast.
        pay.findViewById(R.id.rlWechatLayout).performClick();
        pay.findViewById(R.id.mBtnPay).performClick();
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        start(WXPayEntryActivity.class, next(pay));
        await(() -> "微信支付取消".equals(toast()));

        pay.findViewById(R.id.rlUPPayLayout).performClick();
        pay.findViewById(R.id.mBtnPay).performClick();
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // The UnionPay plugin's result code and data are handed back to PayActivity as an activity
        // result, which it reports as a cancelled payment.
        UPPayAssistEx.UPPayActivity plugin = start(UPPayAssistEx.UPPayActivity.class, next(pay));
        shadowOf(pay).receiveResult(new Intent(app, UPPayAssistEx.UPPayActivity.class), shadowOf(plugin).getResultCode(),
                shadowOf(plugin).getResultIntent());
        assertEquals("取消支付", toast());

        // the test alone answers as Alipay does for a paid order
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        // payHandler is private, so reflection reaches it; message 1 with resultStatus 9000 is
        // what moves PayActivity on to PayCallBackActivity with isPaySuccess true.
        Field handler = PayActivity.class.getDeclaredField("payHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(pay)).obtainMessage(1, paid).sendToTarget();
        await(pay::isFinishing);
        Intent done = next(pay);
        assertEquals(PayCallBackActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(done.getBooleanExtra("isPaySuccess", false));
    }

    @Test
    public void quantitiesStopAtStockAndAnOrderNeedsAnAddress() throws Exception {
        // Goods 1002 costs 133.00 a unit: each increment adds 133.00 (266.00, then 399.00) until
        // the third, which stock refuses.
        SubmitOrderActivity order = submit(new Intent().putExtra("ifcart", "1"), "1002", "1");
        await(() -> amount(order).contains("133.00"));
        View goods = ((LinearLayout) merchant(order, 0).findViewById(R.id.mLayoutGoods)).getChildAt(0);
        goods.findViewById(R.id.mTvIncrement).performClick();
        await(() -> amount(order).contains("266.00"));
        goods.findViewById(R.id.mTvIncrement).performClick();
        await(() -> amount(order).contains("399.00"));
        goods.findViewById(R.id.mTvIncrement).performClick();
        assertEquals("库存不足", toast());

        AddressModel addresses = new AddressModel(app);
        int[] deleted = {0};
        // Both saved addresses are removed through the model; the counter is an array so the
        // lambda can change it, and the test waits until both callbacks have run.
        for (String id : new String[]{"301", "302"}) addresses.deleteArea(id, (code, msg, data, tag) -> deleted[0]++);
        await(() -> deleted[0] == 2);
        SubmitOrderActivity noAddress = submit(new Intent().putExtra("ifcart", "1"), "1001", "1");
        await(() -> amount(noAddress).contains("192.00"));
        assertEquals(View.VISIBLE, noAddress.findViewById(R.id.mLayoutNoAddress).getVisibility());
        noAddress.findViewById(R.id.mBtnPay).performClick();
        assertEquals("请输入收货地址", toast());
        assertFalse(noAddress.isFinishing());

        // The address row opens the chooser with from=submit_order.
        noAddress.findViewById(R.id.mLayoutAddress).performClick();
        Intent choose = next(noAddress);
        assertEquals("submit_order", choose.getStringExtra("from"));
        AddressEntity added = new AddressEntity();
        added.setTrue_name("王五");
        // The same set.address broadcast goes out twice: sent from the other app it must leave the
        // screen unchanged, sent from this app it sets the consignee.
        otherApp().sendBroadcast(new Intent("com.calsatro.mall.submit.order").putExtra("cmd", "set.address").putExtra("address", added));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, noAddress.findViewById(R.id.mLayoutNoAddress).getVisibility());
        app.sendBroadcast(new Intent("com.calsatro.mall.submit.order").putExtra("cmd", "set.address").putExtra("address", added));
        await(() -> text(noAddress.getWindow().getDecorView(), R.id.mTvConsignee).equals("收货人：王五")
                && !ShadowDialog.getLatestDialog().isShowing());
        added.setTrue_name("赵六");
        // An activity result of type address from the chooser also replaces the consignee, here
        // with a second name, with no wait needed.
        shadowOf(noAddress).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("type", "address").putExtra("address", added));
        assertEquals("收货人：赵六", text(noAddress.getWindow().getDecorView(), R.id.mTvConsignee));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Back asks for confirmation first; mTvBtn1 in that dialog closes the order screen.
        noAddress.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        clickInDialog(R.id.mTvBtn1);
        assertTrue(noAddress.isFinishing());
    }

    @Test
    public void groupBuyKeepsToItsLimitAndGoesToPay() throws Exception {
        // A group buy hides the voucher row and caps quantity at goods_assemble_number_limit:
        // 150.00 becomes 300.00 at 2, and a third unit is refused.
        SubmitOrderActivity group = submit(new Intent().putExtra("isFightGroup", true).putExtra("goods_assemble_number_limit", "2"), "103", "1");
        await(() -> amount(group).contains("150.00"));
        assertEquals(View.GONE, merchant(group, 0).findViewById(R.id.mLayoutVoucher).getVisibility());
        View goods = ((LinearLayout) merchant(group, 0).findViewById(R.id.mLayoutGoods)).getChildAt(0);
        goods.findViewById(R.id.mTvIncrement).performClick();
        await(() -> amount(group).contains("300.00"));
        goods.findViewById(R.id.mTvIncrement).performClick();
        assertEquals("您的购买已超过本次拼团上限", toast());

        group.findViewById(R.id.mBtnPay).performClick();
        await(group::isFinishing);
        Intent toPay = next(group);
        // The group flag is carried into the pay Intent, and a paid result then ends PayActivity
        // in FightGroupCallBackActivity.
        assertTrue(toPay.getBooleanExtra("isFightGroup", false));
        PayActivity pay = start(PayActivity.class, toPay);
        assertEquals("¥300.00", text(pay.getWindow().getDecorView(), R.id.tvOrderAmount));

        // A WeChat callback.pay broadcast with code 0 is ignored when sent from another app and
        // finishes PayActivity when sent from this app.
        Intent paid = new Intent("com.calsatro.mall.pay").putExtra("cmd", "callback.pay").putExtra("payType", "WeiXinPay").putExtra("code", 0);
        otherApp().sendBroadcast(paid);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.isFinishing());
        app.sendBroadcast(paid); // as WXPayEntryActivity sends a paid result
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        assertEquals(FightGroupCallBackActivity.class.getName(), next(pay).getComponent().getClassName());
    }
}
