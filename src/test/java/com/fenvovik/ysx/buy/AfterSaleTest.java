/*
 * Covers refund and return requests, refund details and the delivery timeline against the test
 * server. The apply screen is driven as a user would drive it, with the reason fragment, the photo
 * dialog and the album result fed back by hand. Each outcome is then checked two ways: through the
 * records read back from the server with the server helper, and through the detail screen built
 * from the intent the apply screen started. Status, amounts and timeline rows are compared as the
 * text of the views shown.
 */
package com.fenvovik.ysx.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.calsatro.mall.controller.activity.ExpressActivity;
import com.calsatro.mall.controller.activity.RefundApplyActivity;
import com.calsatro.mall.controller.activity.RefundDetailActivity;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.fenvovik.ysx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import cn.gardelin.tools.album.AlbumActivity;
import cn.gardelin.tools.album.AlbumEntity;

public class AfterSaleTest extends BuyFixture {

    static String server(String op, String query) throws Exception {
        // Queries the server directly with a fixed token, outside the app's code, so the check
        // sees what the server stored.
        URL url = new URL(System.getProperty("ysx.api.base") + "mobile/index.php?act=mall&token=token-10001&op=" + op + "&" + query);
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body as one string.
            return in.useDelimiter("\\A").next();
        }
    }

    static int rows(Activity a, int id) {
        return ((ListView) a.findViewById(id)).getAdapter().getCount();
    }

    @Test
    public void refundWithReasonAndPictureOpensItsDetail() throws Exception {
        GoodsEntity goods = new GoodsEntity();
        goods.setGoods_name("女装连衣裙 01号款");
        ArrayList<GoodsEntity> list = new ArrayList<>();
        list.add(goods);
        // Status 0 opens the refund form with one goods row and string amounts.
        RefundApplyActivity apply = start(RefundApplyActivity.class, new Intent().putExtra("status", 0).putExtra("order_id", "4003")
                .putExtra("refund_amount", "295").putExtra("shipping_fee", "0").putExtra("goodsList", list));
        assertEquals("申请退款", text(apply.getWindow().getDecorView(), R.id.mTvTitle));
        // The string extras are shown with two decimals: 295 becomes 295.00, and the shipping fee
        // 0 becomes 0.00.
        assertEquals("最多¥295.00，含发货邮费¥0.00", text(apply.getWindow().getDecorView(), R.id.mTvMoneyDesc));
        assertEquals(1, rows(apply, R.id.mListGoods));

        apply.findViewById(R.id.mBtnSubmit).performClick();
        // Submitting before a reason is chosen is refused with a toast.
        await(() -> "请选择退款原因".equals(toast()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        apply.findViewById(R.id.mLayoutReason).performClick();
        // The reason list arrives as a fragment in mLayoutFragment. Its first child is the
        // ListView, here holding three reasons.
        await(() -> apply.getSupportFragmentManager().findFragmentById(R.id.mLayoutFragment) != null);
        ListView reasons = (ListView) ((android.view.ViewGroup) apply.findViewById(R.id.mLayoutFragment)).getChildAt(0);
        assertEquals(3, reasons.getCount());
        // Picking position 2 copies that reason into the form and hides the list.
        reasons.performItemClick(null, 2, 2);
        assertEquals("商家缺货", text(apply.getWindow().getDecorView(), R.id.mTvReason));
        assertEquals(View.GONE, reasons.getVisibility());

        // A real 40×40 PNG is written to the cache, so the picked path points at an existing file.
        File photo = new File(app.getCacheDir(), "refund.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((android.view.ViewGroup) apply.findViewById(R.id.mAlbumSelectedView)).getChildAt(0).performClick();
        // Tapping the first slot of the selected-photo view opens a dialog, and its album option
        // starts AlbumActivity.
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "从相册选择", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent album = next(apply);
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<AlbumEntity> picked = new ArrayList<>();
        picked.add(new AlbumEntity(photo.getPath()));
        // The album's reply is delivered by hand as a result carrying one AlbumEntity for the
        // written file.
        shadowOf(apply).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("images", picked));

        apply.findViewById(R.id.mBtnSubmit).performClick();
        await(apply::isFinishing);
        Intent detail = next(apply);
        String refundId = detail.getStringExtra("refund_id");
        // The server record for the new refund holds one picture, and the order is now locked.
        assertTrue(server("refund_detail", "refund_id=" + refundId).contains("\"pic_count\":1"));
        assertTrue(server("order_detail", "order_id=4003").contains("\"lock_state\":\"1\""));

        RefundDetailActivity shown = start(RefundDetailActivity.class, detail);
        // The detail screen gets its status from the server, so the status is awaited before the
        // other views are read.
        await(() -> "退款审核中".equals(text(shown.getWindow().getDecorView(), R.id.mTvStatus)));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.mLayoutProgress).getVisibility());
        assertEquals("退款原因：商家缺货", text(shown.getWindow().getDecorView(), R.id.mTvRefundReason));
        assertEquals("退款金额：¥295.00", text(shown.getWindow().getDecorView(), R.id.mTvRefundMoney));

        // Status -1 makes the apply screen finish at once.
        assertTrue(start(RefundApplyActivity.class, new Intent().putExtra("status", -1)).isFinishing());
    }

    @Test
    public void returnAndRefundSendsItsType() throws Exception {
        RefundApplyActivity apply = start(RefundApplyActivity.class, new Intent().putExtra("status", 1).putExtra("order_id", "4003")
                .putExtra("refund_amount", "96").putExtra("shipping_fee", "0"));
        apply.findViewById(R.id.mLayoutReason).performClick();
        await(() -> apply.getSupportFragmentManager().findFragmentById(R.id.mLayoutFragment) != null);
        ListView reasons = (ListView) ((android.view.ViewGroup) apply.findViewById(R.id.mLayoutFragment)).getChildAt(0);
        reasons.performItemClick(null, 0, 0);

        apply.findViewById(R.id.mBtnSubmit).performClick();
        await(apply::isFinishing);
        String refundId = next(apply).getStringExtra("refund_id");
        // Status 1 makes the request a return and refund, which is stored with refund_type 2.
        assertTrue(server("refund_detail", "refund_id=" + refundId).contains("\"refund_type\":\"2\""));
    }

    @Test
    public void refundStatesAndCallingThePlatform() {
        RefundDetailActivity handling = start(RefundDetailActivity.class, new Intent().putExtra("refund_id", "7001").putExtra("order_amount", "96"));
        View root = handling.getWindow().getDecorView();
        // Refund 7001 is still awaiting handling, so the money block is shown with both the
        // requested and the actual amount.
        await(() -> "待管理员处理".equals(text(root, R.id.mTvStatus)));
        assertEquals(View.VISIBLE, handling.findViewById(R.id.mLayoutRefundMoney).getVisibility());
        assertEquals("¥96.00", text(root, R.id.mTvRefundAmount));
        assertEquals("¥30.00", text(root, R.id.mTvTrueRefund));

        // With CALL_PHONE granted, the dialog's call option starts an ACTION_CALL intent with a
        // tel: URI for the number shown.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        handling.findViewById(R.id.mBtnCall).performClick();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "呼叫 400-800-1234", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent call = next(handling);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());

        RefundDetailActivity refused = start(RefundDetailActivity.class, new Intent().putExtra("refund_id", "7002"));
        // A refused refund shows the failure text and hides the money block.
        await(() -> "退款失败".equals(text(refused.getWindow().getDecorView(), R.id.mTvStatus)));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.mTvFailDesc).getVisibility());
        assertEquals(View.GONE, refused.findViewById(R.id.mLayoutRefundMoney).getVisibility());
    }

    @Test
    public void expressTimelineNewestFirstOrStillPacking() {
        ExpressActivity shipped = start(ExpressActivity.class, new Intent().putExtra("order_id", "4005")
                .putExtra("add_time", "2024-05-03 08:00:00").putExtra("payment_time", "2024-05-03 08:02:00"));
        View root = shipped.getWindow().getDecorView();
        android.view.ViewGroup timeline = shipped.findViewById(R.id.mLayoutEx);
        // Order 4005 has shipped, and the timeline fills with five rows once the server replies.
        await(() -> timeline.getChildCount() == 5);
        assertEquals("顺丰速运", text(root, R.id.mTvExName));
        assertEquals("运单号：SF1300000001", text(root, R.id.mTvExNo));
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.mIvExLogo).getVisibility());
        // Rows run newest first, with each time split into month-day and hour-minute. The two
        // oldest rows take their times from the payment_time and add_time extras.
        String[][] expected = {{"05-04", "09:15", "快件派送中"}, {"05-04", "06:30", "快件到达杭州转运中心"},
                {"05-03", "18:10", "顺丰速运 已收取快件"}, {"05-03", "08:02", "卖家发货"}, {"05-03", "08:00", "您的订单待配货"}};
        for (int i = 0; i < 5; i++) {
            View row = timeline.getChildAt(i);
            assertEquals(expected[i][0] + expected[i][1] + expected[i][2], text(row, R.id.mTvTime1) + text(row, R.id.mTvTime2) + text(row, R.id.mTvContent));
        }
        assertEquals("运输中", text(timeline.getChildAt(0), R.id.mTvStatus));
        assertEquals("已揽件", text(timeline.getChildAt(2), R.id.mTvStatus));

        ExpressActivity signed = start(ExpressActivity.class, new Intent().putExtra("order_id", "4006"));
        android.view.ViewGroup signedLine = signed.findViewById(R.id.mLayoutEx);
        await(() -> signedLine.getChildCount() == 2);
        // Order 4006 has been signed for, and its newest row carries the signed label.
        assertEquals("已签收", text(signedLine.getChildAt(0), R.id.mTvStatus));

        ExpressActivity packing = start(ExpressActivity.class, new Intent().putExtra("order_id", "4003"));
        await(() -> "货物正在打包中，请耐心等待".equals(text(packing.getWindow().getDecorView(), R.id.mTvExName)));
        // An order not yet shipped shows the packing message in place of the carrier name. The
        // tracking number is hidden with INVISIBLE, which keeps its space.
        assertEquals(View.INVISIBLE, packing.findViewById(R.id.mTvExNo).getVisibility());
    }
}
