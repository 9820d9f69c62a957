/*
 * Covers the group-buy screens against the test server. The group order detail gets an order
 * entity and an order id in its intent. The after-payment screen reads the order, goods and pay
 * identifiers and the upload flag from its intent. Each test first waits for a server-filled text.
 * It then checks what the group still lacks, the countdown views, the member list, the share and
 * rule dialogs, and the screens that buttons lead to.
 */
package com.fenvovik.ysx.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calsatro.mall.controller.activity.FightGroupCallBackActivity;
import com.calsatro.mall.controller.activity.IdentifyUploadActivity;
import com.calsatro.mall.controller.activity.OrderFightGroupDetailActivity;
import com.calsatro.mall.controller.activity.OrderListActivity;
import com.calsatro.mall.model.OrderModel;
import com.calsatro.mall.model.entity.OrderFightGroupEntity;
import com.calsatro.mall.view.adapter.GroupBuyerAdapter;
import com.fenvovik.ysx.R;
import com.google.gson.Gson;
import com.melmebex.taobaoer.ui.activity.MainActivity;
import com.melmebex.taobaoer.ui.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

public class GroupBuyTest extends BuyFixture {

    @Test
    public void groupOrderShowsWhatIsMissingMembersCreatorFirstAndItsLines() {
        // Gson parses in lenient mode, so the unquoted names and single-quoted values read into
        // the entity.
        OrderFightGroupEntity order = new Gson().fromJson("{order_id:'4008',order_sn:'24008',goods_id:'103',goods_name:'女装半身裙 03号款',"
                + "goods_assemble_price:'150.00',goods_num:'1',goods_amount:'150.00',payment_name:'微信支付',reciver_name:'张三',"
                + "reciver_info:{mob_phone:'13800000001',address:'文三路 100 号'}}", OrderFightGroupEntity.class);
        OrderFightGroupDetailActivity detail = start(OrderFightGroupDetailActivity.class,
                new Intent().putExtra("order_id", "4008").putExtra("order", order));
        View root = detail.getWindow().getDecorView();
        // The hint comes from the server reply, so the test waits until it says one more person is
        // needed.
        await(() -> text(root, R.id.mTvHint1).startsWith("还有1人成团"));
        assertEquals("待成团，还差1人，剩余 ", text(root, R.id.mTvHint2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mTimeView1).getVisibility());
        GroupBuyerAdapter buyers = (GroupBuyerAdapter) ((RecyclerView) detail.findViewById(R.id.mRecyclerView)).getAdapter();
        // Two members are shown, and the first row carries the leader tag, so the creator is
        // listed first.
        assertEquals(2, buyers.getItemCount());
        assertEquals("团长", text(((RecyclerView) detail.findViewById(R.id.mRecyclerView)).getChildAt(0), R.id.tvTag));
        // The four views are joined into one string: the price, "x1" for the count, order number
        // 24008 and the payment name.
        assertEquals("¥150.00x124008微信支付", text(root, R.id.mTvPrice) + text(root, R.id.mTvNum) + text(root, R.id.mTvOrderNo)
                + text(root, R.id.mTvPayType));
        detail.findViewById(R.id.mBtnShare1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void afterPayingAGroupTheScreenCountsDownAndLeadsOn() {
        // With is_upupload_idcard set to true, the upload button is shown; a successful upload
        // result later hides it.
        FightGroupCallBackActivity paid = start(FightGroupCallBackActivity.class, new Intent().putExtra("order_id", "4008")
                .putExtra("goods_id", "103").putExtra("pay_sn", "P4008").putExtra("order_sn", "24008").putExtra("is_upupload_idcard", true));
        View root = paid.getWindow().getDecorView();
        await(() -> "支付成功".equals(text(root, R.id.order_status)));
        assertTrue(text(root, R.id.tvInviteInfo).startsWith("还差1人成团"));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.rlTimeLayout).getVisibility());

        // Starting at -1 lets the wait tell no reply apart from an is_first reply of 0 for pay_sn
        // P4008.
        AtomicInteger first = new AtomicInteger(-1);
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_sn", "P4008");
        new OrderModel(app).getIsFirstOrder(params, (code, msg, data, tag) -> first.set(data.optInt("is_first")));
        await(() -> first.get() == 0);

        // Posting "continueShare" on the default EventBus shows a dialog, and its continue-share
        // button opens the share dialog.
        EventBus.getDefault().post("continueShare");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvContinueShare).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        paid.findViewById(R.id.btn_invite).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // The rule row opens a dialog of another kind, so the latest dialog is showing but is not
        // a ShareDialog.
        paid.findViewById(R.id.rlAssembleRule).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ShareDialog));

        paid.findViewById(R.id.mBtnUpload).performClick();
        Intent upload = next(paid);
        assertEquals(IdentifyUploadActivity.class.getName(), upload.getComponent().getClassName());
        // An OK result from the upload screen hides the upload layout.
        shadowOf(paid).receiveResult(upload, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, paid.findViewById(R.id.mLayoutUploadBtn).getVisibility());

        paid.findViewById(R.id.btnHome).performClick();
        assertEquals(MainActivity.class.getName(), next(paid).getComponent().getClassName());
        // Viewing orders opens the order list with order_state -100 and also finishes this screen.
        paid.findViewById(R.id.btnViewOrder).performClick();
        Intent orders = next(paid);
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(-100, orders.getIntExtra("order_state", 0));
        assertTrue(paid.isFinishing());
    }
}
