/*
 * Checks the goods detail screen against the local test server: what it shows for each goods id
 * and promotion type, the spec picker dialog with its stock and group limits, favouriting, and the
 * screen each tappable area opens. The field a holds the activity last opened, and the text and
 * shown helpers read from it, so each detail call switches which screen they inspect. Before each
 * test the server is started and isGuide is set, which keeps the new-user guide dialog away except
 * in the test that clears it.
 */
package com.fenvovik.ysx.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsatro.mall.controller.activity.GoodsDetailActivity;
import com.calsatro.mall.dialog.FlagDialog;
import com.calsatro.mall.dialog.ServiceDialog;
import com.calsatro.mall.model.GoodsModel;
import com.calsatro.mall.model.entity.CartEntity;
import com.fenvovik.ysx.R;
import com.fenvovik.ysx.TestServer;
import com.melmebex.taobaoer.utils.DataHelper;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends MallFixture {
    /**
     * Replaced by each detail call and by direct start calls; the helpers read views only from
     * this activity.
     */
    private GoodsDetailActivity a;

    @Before
    public void server() {
        TestServer.start();
        SharePrenerceUtil.INSTANCE.saveBolData(app, "isGuide", true);
    }

    /** Opens the detail of a goods and waits for the server's detail to be bound. */
    private GoodsDetailActivity detail(String goodsId, String... extras) {
        // goods_id and its value go first, then the extras as given:
        // detail("102","channel","seckill") starts the screen with goods_id=102 and
        // channel=seckill.
        String[] all = new String[extras.length + 2];
        all[0] = "goods_id";
        all[1] = goodsId;
        System.arraycopy(extras, 0, all, 2, extras.length);
        a = start(GoodsDetailActivity.class, all);
        TestServer.await(() -> a.findViewById(R.id.mLayoutStorage).getVisibility() == View.VISIBLE);
        return a;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Advances the main looper's clock by ms, running delayed posts that fall due in that time.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void detailShowsGalleryStockTagsStoreCommentsAndBody() {
        login();
        // Goods 101 for a logged-in member: the test checks price label, promoted price, stock,
        // gallery, flags, comments, store scores and body, then waits for the recommendations,
        // banner and favourite state, which arrive later.
        detail("101");
        assertEquals("女装连衣裙 01号款", text(R.id.tvGoodsName));
        assertEquals("批发价", text(R.id.tvPriceDesc));
        assertEquals("¥96.00", text(R.id.tvPromotionPrice));
        assertEquals("43", text(R.id.mTvStorage));
        assertEquals(4, ((ViewPager) a.findViewById(R.id.mViewPagerImage)).getAdapter().getCount());
        assertEquals("1/3", text(R.id.tvPageIndex));
        assertEquals(View.VISIBLE, shown(R.id.mIvPlayer));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.flFlag)).getChildCount());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvGoodsDetail)).getAdapter().getItemCount());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.llTrySize)).getChildCount());
        assertEquals("官方旗舰店", text(R.id.mTvMerchantName));
        assertEquals("宝贝描述：4.9", text(R.id.mTvGoodsScore));
        assertEquals(View.VISIBLE, shown(R.id.ivQuality));
        assertEquals(View.GONE, shown(R.id.llInsufficient));
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.llCommentLayout)).getChildCount());
        assertEquals("商品评价(4)", text(R.id.tvCommentCount));
        assertEquals("收货送5一手币", text(R.id.mTvFlagRed));
        assertEquals("3件", text(R.id.mTvAssembleNum));
        assertEquals(View.VISIBLE, shown(R.id.mWebView));
        assertEquals(View.GONE, shown(R.id.llLogin));
        TestServer.await(() -> shown(R.id.llStoreRecommend) == View.VISIBLE && shown(R.id.llRecommend) == View.VISIBLE
                && shown(R.id.mBannerLayout) == View.VISIBLE && ((CheckedTextView) a.findViewById(R.id.btnCollect)).isChecked());
        // Viewing goods 101 records it in the history stored under the key with the &10001 suffix.
        assertTrue(SharePrenerceUtil.INSTANCE.getStrData(app, "KEY_UN_LOGIN_THROUGH_HISTORY&10001").contains("\"101\""));
    }

    @Test
    public void priceBlockPerPromotionTypeAndLoggedOut() {
        login();
        // Each detail call opens goods with a different price block: 102 with its group-buy timer,
        // 102 with channel=seckill the flash block, 106 a start countdown, 103 no timer or price
        // label, 104 a group price of ¥39.00 with two open groups, and 105 no price or cart
        // button.
        detail("102");
        assertEquals(View.VISIBLE, shown(R.id.mGroupBuyLayout));
        assertEquals("距离结束", text(R.id.mTvGroupBuyLabeltime));
        assertEquals("批发进货", text(R.id.mBtnAddCart));
        detail("102", "channel", "seckill");
        assertEquals(View.VISIBLE, shown(R.id.mActivityLayout));
        assertEquals("¥133", text(R.id.mTvXianshiActPrice));
        detail("106");
        assertEquals("距离开始", text(R.id.mTvGroupBuyLabeltime));
        assertEquals("活动提醒", text(R.id.mBtnAddCart));
        detail("103");
        assertEquals(View.VISIBLE, shown(R.id.mGroupBuyLayout));
        assertEquals(View.GONE, shown(R.id.mTvGroupBuyTimeView));
        assertEquals(View.GONE, shown(R.id.tvPriceDesc));
        detail("104");
        assertEquals("拼团价", text(R.id.tvPriceDesc));
        assertEquals("¥39.00\n发起拼团", text(R.id.btnBuyNow));
        TestServer.await(() -> shown(R.id.mLayoutAssemble) == View.VISIBLE);
        assertEquals("4人在拼团，可直接参与", text(R.id.mTvAssembleTitle));
        assertEquals(2, ((ListView) a.findViewById(R.id.mListViewAssemble)).getAdapter().getCount());
        detail("105");
        assertEquals(View.GONE, shown(R.id.tvPromotionPrice));
        assertEquals(View.GONE, shown(R.id.mBtnAddCart));

        // With isLogin cleared, the price becomes a login prompt and the login row shows.
        SharePrenerceUtil.INSTANCE.saveBolData(app, "isLogin", false);
        detail("101");
        assertEquals("登录查看价格", text(R.id.tvPromotionPrice));
        assertEquals(View.INVISIBLE, shown(R.id.tvMarketPrice));
        assertEquals(View.VISIBLE, shown(R.id.llLogin));
    }

    @Test
    public void firstPaintFromTheIntent() {
        // For goods 999 with jumpType 1, after 100 ms the name and price label come from the
        // Intent extras.
        a = start(GoodsDetailActivity.class, new Intent(app, GoodsDetailActivity.class).putExtra("goods_id", "999").putExtra("jumpType", 1)
                .putExtra("goods_name", "预览裙").putExtra("promotion_price", "9.9").putExtra("promotion_type", "normal"));
        idle(100);
        assertEquals("预览裙", text(R.id.tvGoodsName));
        assertEquals("批发价", text(R.id.tvPriceDesc));
    }

    /**
     * Reads the spec picker's rows by index from the latest dialog.
     */
    private View buyRow(int row) {
        return ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.llBuySpecs)).getChildAt(row);
    }

    @Test
    public void specChoiceToCartWithStockChecks() {
        login();
        detail("101");
        // The cart badge is read once it is filled, so the later count can be compared with it.
        TestServer.await(() -> !text(R.id.tvShopCartNum).isEmpty());
        int before = Integer.parseInt(text(R.id.tvShopCartNum));
        click(a, R.id.mBtnAddCart);
        assertEquals(4, ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.llBuySpecs)).getChildCount());
        // Row 1 cannot grow past its stock, while two taps on row 0 select two of 红 S; confirming
        // adds them and raises the badge by 2.
        buyRow(1).findViewById(R.id.btnSpecPlus).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        buyRow(0).findViewById(R.id.btnSpecPlus).performClick();
        buyRow(0).findViewById(R.id.btnSpecPlus).performClick();
        assertEquals("已选：红 S×2", text(R.id.mTvSpecDesc));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBuyConfirm).performClick();
        TestServer.await(() -> "添加成功，请到进货车查看".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        TestServer.await(() -> text(R.id.tvShopCartNum).equals(String.valueOf(before + 2)));
        // The looper is advanced 600 ms before the last broadcast is read, which must be
        // update.cart.number carrying the new count.
        idle(600);
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("update.cart.number", badge.getStringExtra("cmd"));
        assertEquals(before + 2, badge.getIntExtra("number", 0));
    }

    @Test
    public void groupBuyLimitsAndJoin() {
        login();
        detail("104");
        click(a, R.id.btnBuyNow);
        // Three taps stop at 2, the group limit, so the order Intent carries quantity 2, the
        // isFightGroup flag and the limit itself.
        for (int i = 0; i < 3; i++) buyRow(0).findViewById(R.id.btnSpecPlus).performClick();
        assertEquals("您的购买已超过本次拼团上限", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBuyConfirm).performClick();
        Intent order = next(a);
        assertEquals(true, order.getBooleanExtra("isFightGroup", false));
        assertEquals("2", ((CartEntity) ((ArrayList<?>) order.getSerializableExtra("carts")).get(0)).getGoods_num());
        assertEquals("2", order.getStringExtra("goods_assemble_number_limit"));

        ListView groups = a.findViewById(R.id.mListViewAssemble);
        TestServer.await(() -> groups.getAdapter().getCount() == 2);
        // getView builds row 1 of the open-groups list directly; its join button is refused for a
        // member who has already joined.
        groups.getAdapter().getView(1, null, groups).findViewById(R.id.btnJoin).performClick();
        assertEquals("抱歉，已参团用户不能重复拼团", ShadowToast.getTextOfLatestToast());
        // The full list opens in a dialog; joining row 0 shows that group's dialog, and confirming
        // a spec from there starts the order with order_id 9001.
        click(a, R.id.mTvAssembleMore);
        ListView all = ShadowDialog.getLatestDialog().findViewById(R.id.lvAssemble);
        TestServer.await(() -> all.getAdapter().getCount() == 2);
        all.getAdapter().getView(0, null, all).findViewById(R.id.btnJoin).performClick();
        Dialog join = ShadowDialog.getLatestDialog();
        assertEquals("小红的拼团", ((TextView) join.findViewById(R.id.mTvFightGroupTitle)).getText().toString());
        join.findViewById(R.id.mBtnFightGroup).performClick();
        buyRow(0).findViewById(R.id.btnSpecPlus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBuyConfirm).performClick();
        assertEquals("9001", next(a).getStringExtra("order_id"));
    }

    @Test
    public void favouriteToggleAndOpenedScreens() {
        login();
        detail("101");
        // The favourite starts checked; unchecking it sets the temp flag the favourites list reads
        // on resume, and after 600 ms a second tap adds it back.
        TestServer.await(() -> ((CheckedTextView) a.findViewById(R.id.btnCollect)).isChecked());
        click(a, R.id.btnCollect);
        TestServer.await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(DataHelper.getTempData().getNeedUpdateMallCollectList());
        idle(600);
        click(a, R.id.btnCollect);
        TestServer.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // Each pair holds a view id name, resolved with getIdentifier at run time, and the end of
        // the class name its tap must start; the search pair must also pass gc_id 1.
        String[][] opens = {{"mLayoutMerchant", "MerchantGoodsListActivity"}, {"mTvSameGoods", "GoodsSearchPictrueListActivity"},
                {"mTvEvaluationAll", "GoodsEvaluationActivity"}, {"btnShopCart", "CartActivity"},
                {"btnShowInfoExplain", "StoreInfoExplainDialog"}, {"mLayoutKF", "WebActivity"}};
        for (String[] open : opens) {
            click(a, app.getResources().getIdentifier(open[0], "id", app.getPackageName()));
            Intent[] started = new Intent[1];
            TestServer.await(() -> (started[0] = next(a)) != null && started[0].getComponent().getClassName().endsWith(open[1]));
            if (open[1].startsWith("GoodsSearch")) assertEquals("1", started[0].getStringExtra("gc_id"));
        }
        ((ViewPager) a.findViewById(R.id.mViewPagerImage)).getChildAt(2).performClick();
        // The third child of the gallery pager opens the big-image view at position 1.
        Intent big = next(a);
        assertEquals(1, big.getIntExtra("position", -1));
        // The storage permission is granted before the buy button is pressed, which for goods 101
        // then opens ShareGoodsPreviewAct.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.btnBuyNow);
        assertTrue(next(a).getComponent().getClassName().endsWith("ShareGoodsPreviewAct"));
        ((Banner) a.findViewById(R.id.banner)).getViewPager().getChildAt(0).performClick();
        // The first banner page puts its url in the started Intent.
        assertEquals("https://act.shop.example/newcomer", next(a).getStringExtra("url"));
        ((RecyclerView) a.findViewById(R.id.rvRecommend)).getChildAt(0).performClick();
        // The first recommended goods opens another GoodsDetailActivity.
        assertTrue(next(a).getComponent().getClassName().endsWith("GoodsDetailActivity"));
        // The service, flag and params areas each open their own dialog; the params dialog fills
        // its two rows asynchronously.
        click(a, R.id.mLayoutService);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceDialog);
        click(a, R.id.mTvFlagRed);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FlagDialog);
        click(a, R.id.mLayoutParams);
        TestServer.await(() -> ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llParams)).getChildCount() == 2);
    }

    @Test
    public void newUserGuideLeadsToPhoneLogin() {
        // With isGuide false the guide dialog appears; its receive button opens phone login and
        // stores isGuide as true.
        SharePrenerceUtil.INSTANCE.saveBolData(app, "isGuide", false);
        detail("101");
        ShadowDialog.getLatestDialog().findViewById(R.id.mIvReceive).performClick();
        assertTrue(next(a).getComponent().getClassName().endsWith("InputPhoneActivity"));
        assertTrue(SharePrenerceUtil.INSTANCE.getBolData(app, "isGuide"));
    }

    @Test
    public void assembleListRepliesCarryTheirOwnTag() {
        Bundle tag = new Bundle();
        // getAssembleList writes its method name into the passed Bundle, which is checked right
        // after the call.
        new GoodsModel(app).getAssembleList(new HashMap<>(), tag, (code, msg, json, t) -> { });
        assertEquals("getAssembleList", tag.getString("method"));
    }
}
