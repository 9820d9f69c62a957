/*
 * Walks OrderDetailActivity through the order states against the test server. open passes a state
 * code, pay_sn "P" plus the id and the id itself. It then waits until the order number "2" plus
 * the id is shown, which marks the end of loading. buttons turns the bottom bar into one
 * comparable string. The tests cover state codes 10, 20, 30 and 40 and follow the intents sent to
 * the pay, refund, express and evaluation screens.
 */
package com.fenvovik.ysx.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calsatro.mall.controller.activity.EvaluationActivity;
import com.calsatro.mall.controller.activity.ExpressActivity;
import com.calsatro.mall.controller.activity.IdentifyUploadActivity;
import com.calsatro.mall.controller.activity.OrderDetailActivity;
import com.calsatro.mall.controller.activity.PayActivity;
import com.calsatro.mall.controller.activity.RefundApplyActivity;
import com.calsatro.mall.controller.activity.RefundDetailActivity;
import com.calsatro.mall.model.OrderModel;
import com.fenvovik.ysx.R;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class OrderDetailTest extends BuyFixture {

    private OrderDetailActivity open(String state, String orderId) {
        OrderDetailActivity a = start(OrderDetailActivity.class, new Intent().putExtra("order_state", state)
                .putExtra("pay_sn", "P" + orderId).putExtra("order_id", orderId).putExtra("action", "order.changed"));
        // For example, opening order 4002 waits until the order number shows 24002.
        await(() -> ("2" + orderId).equals(text(a.getWindow().getDecorView(), R.id.mTvOrderSn)));
        return a;
    }

    private static String buttons(Activity a) {
        View root = a.getWindow().getDecorView();
        if (a.findViewById(R.id.mBottomLayout).getVisibility() != View.VISIBLE) return "";
        // The result is "first,second" when both buttons show, only the second when the first is
        // hidden, and empty when the whole bar is hidden. Unpaid order 4002, for example, gives
        // the cancel and pay labels joined by a comma.
        return (a.findViewById(R.id.mButton).getVisibility() == View.VISIBLE ? text(root, R.id.mButton) + "," : "") + text(root, R.id.mButton2);
    }

    private static View row(Activity a, int i) {
        ListView list = a.findViewById(R.id.mLvGoods);
        // The row is built from the adapter with a null convertView, so it can be read without
        // laying out the list.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void unpaidOrderShowsItselfAndCancelsOrPays() {
        OrderDetailActivity unpaid = open("10", "4002");
        View root = unpaid.getWindow().getDecorView();
        assertEquals("张三13800000001收货地址：浙江省 杭州市 西湖区 文三路 100 号",
                text(root, R.id.mTvName) + text(root, R.id.mTvPhone) + text(root, R.id.mTvAddress));
        assertEquals("¥375.00周末送货", text(root, R.id.mTvAmount) + text(root, R.id.mTvMessage));
        assertEquals(2, ((ListView) unpaid.findViewById(R.id.mLvGoods)).getAdapter().getCount());
        // Rows of an unpaid order hide the per-line refund button.
        assertEquals(View.GONE, row(unpaid, 0).findViewById(R.id.mBtnRefund).getVisibility());
        assertEquals("取消订单,立即支付", buttons(unpaid));

        unpaid.findViewById(R.id.mButton2).performClick();
        Intent pay = next(unpaid);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("P4002", pay.getStringExtra("pay_sn"));
        // Cancelling is confirmed in a dialog. The screen then finishes with cancel_order set to
        // true in its result.
        unpaid.findViewById(R.id.mButton).performClick();
        clickInDialog(R.id.mBtnOk);
        await(unpaid::isFinishing);
        assertTrue(shadowOf(unpaid).getResultIntent().getBooleanExtra("cancel_order", false));

        AtomicReference<String> refused = new AtomicReference<>();
        // Cancelling P4003 through the model directly is refused with code 400 and the server's
        // message.
        new OrderModel(app).cancelOrder("P4003", (code, msg, data, tag) -> refused.set(code + ":" + msg));
        await(() -> refused.get() != null);
        assertEquals("400:订单已支付或已取消，不能取消", refused.get());
        // State 0 hides the bottom bar, so buttons returns an empty string.
        assertEquals("", buttons(open("0", "4001")));
    }

    @Test
    public void paidOrderOffersRefundForTheOrderOrOneRow() {
        OrderDetailActivity paid = open("20", "4003");
        // A paid order hides the bottom bar. Refunds go through mTvRefund for the whole order
        // (362.00) or through a row's button for one line (192.00, rec_id 40031), both with status
        // 0.
        assertEquals("", buttons(paid));
        assertEquals("退款", text(paid.getWindow().getDecorView(), R.id.mTvRefund));
        paid.findViewById(R.id.mTvRefund).performClick();
        Intent whole = next(paid);
        assertEquals(RefundApplyActivity.class.getName(), whole.getComponent().getClassName());
        assertEquals(0, whole.getIntExtra("status", -1));
        assertEquals("362.00", whole.getStringExtra("refund_amount"));

        row(paid, 0).findViewById(R.id.mBtnRefund).performClick();
        Intent one = next(paid);
        assertEquals(0, one.getIntExtra("status", -1));
        assertEquals("40031", one.getStringExtra("rec_id"));
        assertEquals("192.00", one.getStringExtra("refund_amount"));
        assertEquals("0.00", one.getStringExtra("shipping_fee"));

        // Order 4004 already has a refund, so the same view reads "退款详情" and opens
        // RefundDetailActivity with refund_id 7001.
        OrderDetailActivity locked = open("20", "4004");
        assertEquals("退款详情", text(locked.getWindow().getDecorView(), R.id.mTvRefund));
        locked.findViewById(R.id.mTvRefund).performClick();
        Intent detail = next(locked);
        assertEquals(RefundDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7001", detail.getStringExtra("refund_id"));
    }

    @Test
    public void shippedOrderIsReceivedThenEvaluated() {
        OrderDetailActivity shipped = open("30", "4005");
        assertEquals("确认收货,查看物流", buttons(shipped));
        // The ID-card view becomes visible only after a later reply, so the test waits for it.
        await(() -> shipped.findViewById(R.id.mVIdCard).getVisibility() == View.VISIBLE);
        shipped.findViewById(R.id.mBtnIdCard).performClick();
        assertEquals(IdentifyUploadActivity.class.getName(), next(shipped).getComponent().getClassName());
        shipped.findViewById(R.id.mButton2).performClick();
        Intent express = next(shipped);
        assertEquals(ExpressActivity.class.getName(), express.getComponent().getClassName());
        // The express screen gets the payment time of the loaded order.
        assertEquals("2024-05-03 08:02:00", express.getStringExtra("payment_time"));

        // Confirming receipt leaves only the evaluate button and sets receive_order to true in the
        // result.
        shipped.findViewById(R.id.mButton).performClick();
        await(() -> "去评价".equals(buttons(shipped)));
        assertTrue(shadowOf(shipped).getResultIntent().getBooleanExtra("receive_order", false));

        shipped.findViewById(R.id.mButton2).performClick();
        Intent evaluate = next(shipped);
        EvaluationActivity evaluation = start(EvaluationActivity.class, evaluate);
        // Submitting with empty content shows a prompt toast. Once text is entered, a second
        // submit finishes the screen.
        evaluation.findViewById(R.id.mBtnSubmit).performClick();
        await(() -> "请填写评价内容".equals(toast()));
        ((EditText) evaluation.findViewById(R.id.mEditContent)).setText("合身，面料舒服");
        evaluation.findViewById(R.id.mBtnSubmit).performClick();
        await(evaluation::isFinishing);
        // Feeding RESULT_OK back to the detail screen sets evaluation_state to "1" in its own
        // result.
        shadowOf(shipped).receiveResult(evaluate, Activity.RESULT_OK, null);
        assertEquals("1", shadowOf(shipped).getResultIntent().getStringExtra("evaluation_state"));

        // In state 40 the button only views the evaluation. The opened screen loads the saved text
        // and hides submit.
        OrderDetailActivity evaluated = open("40", "4007");
        assertEquals("查看评价", buttons(evaluated));
        evaluated.findViewById(R.id.mButton2).performClick();
        EvaluationActivity view = start(EvaluationActivity.class, next(evaluated));
        await(() -> "质量很好，物流也快".equals(((EditText) view.findViewById(R.id.mEditContent)).getText().toString()));
        assertEquals(View.GONE, view.findViewById(R.id.mBtnSubmit).getVisibility());
    }
}
