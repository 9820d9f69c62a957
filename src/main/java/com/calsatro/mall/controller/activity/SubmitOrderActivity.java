/*
 * Shows the order-confirmation screen for cart entries passed in the launching intent. The user
 * can pick an address, change quantities and choose one voucher, then submit either a normal order
 * or a group-buy order and go on to payment. initViews reads the intent and calls loadBuyInfo or
 * loadFightGroup. The parsed quote is kept in buyInfo, renderOrderInfo inflates one row per store
 * and records it in merchantViews, and calculateTotals derives the payable sum. Address and
 * quantity changes re-quote through refreshBuyInfo or loadFightGroup, which rebind existing rows
 * by store id; voucher picks only recompute totals. Submissions reply to response, which logs a
 * tracking event and starts PayActivity.
 */
package com.calsatro.mall.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gardelin.util.JsonUtil;
import cn.gardelin.util.ScreenUtil;
import cn.gardelin.util.StringUtil2;
import cn.gardelin.view.dialog.CommonDialog;

import com.analytics.track.TrackEventManager;
import com.analytics.track.event.TrackEventBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenvovik.ysx.Manifest;
import com.fenvovik.ysx.R;
import com.squareup.picasso.Picasso;
import com.calsatro.mall.model.CartModel;
import com.calsatro.mall.model.GoodsModel;
import com.calsatro.mall.model.OrderModel;
import com.calsatro.mall.model.PayModel;
import com.calsatro.mall.model.entity.AddressEntity;
import com.calsatro.mall.model.entity.AssembleEntity;
import com.calsatro.mall.model.entity.BuyFirstStepEntity;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.model.entity.KeyValueEntity;
import com.calsatro.mall.model.entity.VoucherEntity;
import com.calsatro.mall.model.entity.homedata.MerchantEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.helper.ChannelCodeUtil;
import com.calsatro.mall.util.LogUtil;
import com.calsatro.mall.view.adapter.VoucherAdapter;
import com.calsatro.mall.view.fragment.CouponFragment;
import com.calsatro.mall.view.weidget.TitleView;
import com.melmebex.taobaoer.utils.CornerTransformation;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.utils.TrackEventUtil;
import com.melmebex.taobaoer.utils.ViewUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SubmitOrderActivity extends Base3Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        // The cart model is only used by the quantity paths that write to the server cart
        // (updateCartAndReload and the pay button's updateCart).
        cartModel = new CartModel(this);
        goodsModel = new GoodsModel(this);
    }

    @Override
    protected boolean isSlidingEnabled() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A pending request's callback also cancels the dialog, but only if it is still showing,
        // so cancelling here on stop never conflicts with it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // addressReceiver is created with the activity and registered in initViews, so it is
        // non-null here and is unregistered exactly once.
        if (addressReceiver != null) {
            unregisterReceiver(addressReceiver);
        }
        // cartChanged is set only after a successful server cart update in updateCartAndReload.
        // The broadcast asks the main screen to reload its cart list so it shows the new
        // quantities.
        if (cartChanged) {
            Intent intent = new Intent("com.calsatro.mall.main");
            intent.putExtra("cmd", "request.refresh.cart.list");
            context.sendBroadcast(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the reply from the address picker started by the address row. Only a result
        // whose type is "address" with a non-null entity changes state. That entity becomes the
        // address sent with the order, and its city id is what refreshBuyInfo sends to get freight
        // for the new destination.
        if (resultCode == RESULT_OK && requestCode == ADDRESS_REQUEST_CODE && data != null) {
            selectedAddressLayout.setVisibility(View.VISIBLE);
            noAddressLayout.setVisibility(View.GONE);
            String type = data.getStringExtra("type");
            if ("address".equals(type)) {
                AddressEntity address = (AddressEntity) data.getSerializableExtra("address");
                if (address != null) {
                    this.address = address;
                    consigneeText.setText("收货人：" + this.address.getTrue_name());
                    phoneText.setText(this.address.getMob_phone());
                    addressId = this.address.getAddress_id();
                    addressDetailText.setText(this.address.getArea_info() + " " + this.address.getAddress());
                    // In group-buy mode merchants holds the single synthetic store with its one
                    // goods built by loadFightGroup, so this loop issues one request. isCarts
                    // false makes it rebind the existing row instead of inflating a new one. The
                    // order id and limit are read again from the launching intent.
                    if (isFightGroup) {
                        orderId = getIntent().getExtras().getString("order_id", null);
                        assembleNumberLimit = getIntent().getExtras().getString("goods_assemble_number_limit", null);
                        if (merchants != null && !merchants.isEmpty()) {
                            for (MerchantEntity merchant : merchants) {
                                List<CartEntity> goodsList = merchant.getGoods_list();
                                if (goodsList != null && !goodsList.isEmpty()) {
                                    for (CartEntity goods : goodsList) {
                                        loadFightGroup(goods.getGoods_num(), false);
                                    }
                                }
                            }
                        }
                    } else {
                        // Mode 1 replaces the whole merchants list with the new quote and rebinds
                        // every row, so per-store freight and prices follow the new city.
                        String cartIds = getCartIds();
                        refreshBuyInfo(cartIds, 1, null);
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        orderModel = new OrderModel(context);
        payModel = new PayModel(context);
        // Listens for address broadcasts sent inside the app; the permission argument means only
        // senders holding that permission can deliver to this receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calsatro.mall.submit.order");
        registerReceiver(addressReceiver, intentFilter, Manifest.permission.INNER_BROADCAST, null);

        titleView = (TitleView) findViewById(R.id.mHeaderView);
        // The title's back button goes through the same confirmation dialog as the hardware back
        // key in onKeyDown.
        titleView.setOnTitleViewClickListener(new TitleView.OnTitleViewClickListener() {
            @Override
            public void onLeftClick(@NotNull View view) {
                back();
            }

            @Override
            public boolean onRightClick(@NotNull View view) {
                return false;
            }
        });

        selectedAddressLayout = findViewById(R.id.mLayoutAddressSelected);
        addressLayout = (LinearLayout) findViewById(R.id.mLayoutAddress);
        addressDetailText = (TextView) findViewById(R.id.mTvAddressDetail);
        consigneeText = (TextView) findViewById(R.id.mTvConsignee);
        phoneText = (TextView) findViewById(R.id.mTvPhone);
        noAddressLayout = findViewById(R.id.mLayoutNoAddress);
        checkCarIdLayout = findViewById(R.id.ll_check_carid_layout);
        tvToCheckCarId = (TextView) findViewById(R.id.tv_to_check_carid);
        merchantLayout = (LinearLayout) findViewById(R.id.mLayoutMerchant);
        messageEdit = (EditText) findViewById(R.id.mEditMessage);
        payAmountText = (TextView) findViewById(R.id.mTvPayAmount);
        freightText = (TextView) findViewById(R.id.mTvFreightCount);
        payButton = (Button) findViewById(R.id.mBtnPay);
        // Both click targets share ActionClickListener, which dispatches on the view id; the
        // no-argument constructor leaves its voucher list null.
        addressLayout.setOnClickListener(new ActionClickListener());
        payButton.setOnClickListener(new ActionClickListener());
        // The layout listener is how typed quantities get applied: when the soft keyboard closes,
        // keyboardListener reads the box recorded by QuantityTextWatcher and sends the value to
        // updateQuantity.
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(keyboardListener);
        // ifcart is "1" when the entries are server cart rows. It is forwarded to every quote and
        // submit request and decides whether quantity changes first write to the server cart
        // (updateCartAndReload) or only change the local entry.
        ifCart = getIntent().getExtras().getString("ifcart", "0");
        ArrayList<CartEntity> cart = (ArrayList<CartEntity>) getIntent().getSerializableExtra("carts");
        if (cart != null && !cart.isEmpty()) {
            carts.addAll(cart);
        }
        isFightGroup = getIntent().getExtras().getBoolean("isFightGroup", false);
        // carts is created with the activity and so is never null; an empty list means there is
        // nothing to price, and the screen closes at once.
        if (carts == null || carts.isEmpty()) {
            finish();
        } else {
            if (isFightGroup) {
                orderId = getIntent().getExtras().getString("order_id", null);
                assembleNumberLimit = getIntent().getExtras().getString("goods_assemble_number_limit", null);
                if (carts != null && !carts.isEmpty()) {
                    // goodsId for group-buy is taken from the first entry's cart id field; only
                    // the first entry's quantity is quoted, matching the single-goods store that
                    // loadFightGroup builds.
                    goodsId = carts.get(0).getCart_id();
                    loadFightGroup(carts.get(0).getGoods_num(), true);
                }

            } else {
                StringBuilder cartIds = new StringBuilder();
                for (CartEntity cart1 : carts) {
                    String cartId = cart1.getCart_id();
                    String quantity = cart1.getGoods_num();
                    cartIds.append(cartId).append("|").append(quantity).append(",");
                }
                if (cartIds.length() > 0) {
                    cartIds.delete(cartIds.length() - 1, cartIds.length());
                }
                // merchants is still empty here, so getCartIds falls back to carts. Each entry
                // becomes "cartId|quantity", joined by commas: cart 11 with 2 units and cart 12
                // with 1 unit give "11|2,12|1".
                String cartIdsString = getCartIds();
                loadBuyInfo(cartIdsString);
            }
            // The confirmation dialog shown on back: btn1 closes the screen, btn2 only dismisses
            // the dialog (see ActionClickListener).
            View view = View.inflate(context, R.layout.dialog_message_hint3, null);
            TextView btn1 = (TextView) view.findViewById(R.id.mTvBtn1);
            TextView btn2 = (TextView) view.findViewById(R.id.mTvBtn2);
            hintDialog = new CommonDialog(context, view);
            btn1.setOnClickListener(new ActionClickListener());
            btn2.setOnClickListener(new ActionClickListener());
        }
    }

    @Override
    public void response(int code, Object message, JSONObject result, Object extraInfo) {
        try {
            Bundle bundle = (Bundle) extraInfo;
            String method = bundle.getString("method");
            if ("submitOrder".equals(method)) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                if (code == 1) {
                    LogUtil.log("TAG", "下单json-->" + result.toString());
                    // pay_sn must be present, since get throws when it is absent and the catch
                    // ends the handling; order_id and order_sn are optional here and stay null
                    // when missing.
                    paySn = (String) result.get("pay_sn");
                    String result_order_id =null;
                    if (result.has("order_id")){
                        result_order_id=result.getString("order_id");
                    }
                    String result_order_sn = null;
                    if (result.has("order_sn")){
                        result_order_sn=result.getString("order_sn");
                    }
                    // The tracking event uses goodsNames, goodsCount, goodsAmount and payAmount as
                    // left by the last calculateTotals run, so it reflects the quantities and
                    // voucher last shown on screen, not values echoed by the server.
                    TrackEventBuilder builder = new TrackEventBuilder();
                    builder.setExternalId(TrackEventUtil.getExternalId(this));
                    builder.setEventId("UDE_1VONT4ZMS");
                    builder.setMemberId(SharePrenerceUtil.INSTANCE.getStrData(this,"m_id"));
                    builder.setOrderId(result_order_id);
                    builder.setConsigneeName(address.getTrue_name());//收货人
                    builder.setConsigneePhone(address.getMob_phone());//收货人手机
                    builder.setConsigneeAddress(address.getArea_info() + " " + address.getAddress());
                    builder.setGoodsNames(goodsNames);
                    builder.setGoodsCount(goodsCount +"");

                    builder.setGoodsAmount(StringUtil2.formatNumber(goodsAmount, "0.00"));
                    builder.setPayAmount(StringUtil2.formatNumber(payAmount, "0.00"));
                    builder.setPlatform(TrackEventUtil.sPlatform);
                    builder.setOrderSn(result_order_sn);
                    builder.setOrderTime(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));
                    builder.setChannel(ChannelCodeUtil.Companion.getChannelCode(this));
                    builder.setDeviceId(TrackEventUtil.sDeviceId);
                    builder.setImei(TrackEventUtil.sIMEI);
                    builder.setImsi(TrackEventUtil.sIMSI);
                    builder.setStoreIds(getStoreIds());
                    builder.setCartIds(getCartIdList());
                    TrackEventManager.getInstance().track(builder);
                    // An order placed from the cart consumes those cart rows, so the main screen
                    // is told to reload its cart list.
                    if ("1".equals(ifCart)) {
                        Intent intent = new Intent("com.calsatro.mall.main");
                        intent.putExtra("cmd", "request.refresh.cart.list");
                        context.sendBroadcast(intent);
                    }
                    if (!StringUtil2.isEmpty(paySn)) {
                        LogUtil.log("TAG", "支付编号:" + paySn);
                        String payName = bundle.getString("pay_name");
                        // submitOrder always sends "online", so this branch is taken for every
                        // normal order with a pay number. priceTotal is the goods sum before
                        // vouchers and freight, and the int cast truncates it: 12.80 is passed as
                        // "12".
                        if ("online".equals(payName)) {
                            Intent intent = new Intent(context, PayActivity.class);
                            intent.putExtra("pay_sn", paySn);
                            intent.putExtra("order_sn", result_order_sn);
                            intent.putExtra("price_total_count", String.valueOf((int)priceTotal));
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    ViewUtils.Companion.toast(context, (String) message);
                }
            } else if ("confirmFightGroup".equals(method)) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                if (code == 1) {
                    LogUtil.log("TAG", "下单json-->" + result.toString());
                    paySn = (String) result.get("pay_sn");
                    if (StringUtil2.isEmpty(orderId)) {
                        orderId = result.getString("order_id");
                    }
                    String result_order_amount = result.getString("order_amount");
                    String result_order_sn = result.getString("order_sn");

                    TrackEventBuilder builder = new TrackEventBuilder();
                    builder.setEventId("UDE_1VONT4ZMS");
                    builder.setExternalId(TrackEventUtil.getExternalId(this));
                    builder.setMemberId(SharePrenerceUtil.INSTANCE.getStrData(this,"m_id"));
                    builder.setOrderId(orderId);
                    builder.setConsigneeName(address.getTrue_name());//收货人
                    builder.setConsigneePhone(address.getMob_phone());//收货人手机
                    builder.setConsigneeAddress(address.getArea_info() + " " + address.getAddress());
                    builder.setGoodsNames(goodsNames);
                    builder.setGoodsCount(goodsCount +"");

                    builder.setGoodsAmount(StringUtil2.formatNumber(goodsAmount, "0.00"));
                    builder.setPayAmount(StringUtil2.formatNumber(payAmount, "0.00"));
                    builder.setPlatform(TrackEventUtil.sPlatform);
                    builder.setOrderSn(result_order_sn);
                    builder.setOrderTime(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));
                    builder.setChannel(ChannelCodeUtil.Companion.getChannelCode(this));
                    builder.setDeviceId(TrackEventUtil.sDeviceId);
                    builder.setImei(TrackEventUtil.sIMEI);
                    builder.setImsi(TrackEventUtil.sIMSI);
                    builder.setStoreIds(getStoreIds());
                    builder.setCartIds(getCartIdList());
                    TrackEventManager.getInstance().track(builder);
                    if (!StringUtil2.isEmpty(paySn)) {
                        LogUtil.log("TAG", "支付编号:" + paySn);
                        // PayActivity gets the group-buy details as well: the goods info from the
                        // last quote, the server's order amount, and the device's current time
                        // formatted as the add time.
                        Intent intent = new Intent(context, PayActivity.class);
                        intent.putExtra("pay_sn", paySn);
                        intent.putExtra("price_total_count", String.valueOf((int)priceTotal));
                        intent.putExtra("order_id", orderId);
                        intent.putExtra("isFightGroup", isFightGroup);
                        intent.putExtra("goodsInfo", buyInfo.getGoods_info());
                        intent.putExtra("order_amount", result_order_amount);
                        intent.putExtra("order_sn", result_order_sn);
                        intent.putExtra("add_time", StringUtil2.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        startActivity(intent);
                        finish();


                    }
                } else {
                    ViewUtils.Companion.toast(context, (String) message);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the screen from the first quote. result is the raw reply and buyInfo its parsed form,
     * both from the same response. It fills the address block, then inflates and appends one row
     * per store into merchantLayout and keys it by store id in merchantViews. Later refreshes
     * reuse those rows through bindMerchant; a second call here would append another full set. Any
     * exception, such as a missing address_info key, is caught and printed.
     */
    private void renderOrderInfo(JSONObject result) {
        try {
            if (buyInfo == null) {
                ViewUtils.Companion.toast(context, "数据请求失败,请重新尝试");
            } else {
                // address_info can come back as something other than an object; only a JSON object
                // with a non-empty address_id fills the address, and every other shape shows the
                // no-address prompt instead.
                Object addressInfo = result.get("address_info");//收货地址
                if (addressInfo != null && (addressInfo instanceof JSONObject)) {
                    selectedAddressLayout.setVisibility(View.VISIBLE);
                    noAddressLayout.setVisibility(View.GONE);
                    JSONObject jsonObject = (JSONObject) addressInfo;
                    if (jsonObject != null && jsonObject.has("address_id")
                            && !TextUtils.isEmpty(jsonObject.getString("address_id"))) {
                        // The rebuilt address includes city_id so later loadBuyInfo and
                        // refreshBuyInfo calls can send it; addressId is kept in step because
                        // checkBeforeSubmit tests that field, not the entity.
                        address = new AddressEntity();
                        String addressId = jsonObject.getString("address_id");
                        String area_info = jsonObject.getString("area_info");
                        String address2 = jsonObject.getString("address");
                        String true_name = jsonObject.getString("true_name");
                        String mob_phone = jsonObject.getString("mob_phone");
                        jsonObject.getString("dlyp_id");
                        String city_id = jsonObject.getString("city_id");
                        address.setAddress_id(addressId);
                        address.setArea_info(area_info);
                        address.setAddress(address2);
                        address.setTrue_name(true_name);
                        address.setMob_phone(mob_phone);
                        address.setCity_id(city_id);
                        consigneeText.setText("收货人：" + true_name);
                        phoneText.setText(mob_phone);
                        this.addressId = address.getAddress_id();
                        addressDetailText.setText(area_info + " " + address2);
                    } else {
                        selectedAddressLayout.setVisibility(View.GONE);
                        noAddressLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    selectedAddressLayout.setVisibility(View.GONE);
                    noAddressLayout.setVisibility(View.VISIBLE);
                }
                List<MerchantEntity> merchantInfoList = buyInfo.getStore_cart_list();
                if (merchantInfoList != null && merchantInfoList.size() > 0) {
                    // The list is cleared before filling, so merchants always mirrors the store
                    // list of this quote in the same order as the inflated rows.
                    merchants.clear();
                    for (int i = 0; i < merchantInfoList.size(); i++) {
                        MerchantEntity merchant = merchantInfoList.get(i);
                        merchants.add(merchant);
                        View itemView = View.inflate(context, R.layout.adapter_mall_submit_order_item, null);
                        View divider = itemView.findViewById(R.id.mViewDivider);
                        // Only the first store row hides its top divider, so dividers appear only
                        // between rows.
                        if (i == 0) {
                            divider.setVisibility(View.GONE);
                        } else {
                            divider.setVisibility(View.VISIBLE);
                        }
                        merchantLayout.addView(itemView);//商家visable
                        // merchantViews holds two kinds of key: the plain store id for a store
                        // row, and "storeId-cartId" for each goods view inside it, added by
                        // bindMerchant.
                        merchantViews.put(merchant.getStore_id(), itemView);
                        bindMerchant(itemView, merchant);//商家item被绑定
                        bindVoucher(itemView, merchant);
                    }
                }
                calculateTotals();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the new quantity to the server cart first, then re-quotes in mode 0 so only the store
     * owning the item is replaced and rebound. On failure the server message is toasted and
     * nothing is reloaded. storeId must match a row in merchantViews for the rebind to show
     * anything.
     */
    private void updateCartAndReload(String cartId, final String storeId, int quantity) {
        Bundle bundle = new Bundle();
        bundle.putString("method", "updateCart");
        bundle.putString("cartId", cartId);
        bundle.putInt("number", quantity);
        cartModel.updateCart(cartId, quantity, bundle, new BaseMallCallback() {
            @Override
            public void response(int code, @NotNull Object message, @Nullable JSONObject result, @NotNull Object extraInfo) {
                if (code == 1) {//刷新数据
                    cartChanged = true;
                    String cartIds = getCartIds();
                    refreshBuyInfo(cartIds, 0, storeId);
                } else {
                    ViewUtils.Companion.toast(context, (String) message);
                }
            }
        });
    }

    /**
     * Same request as updateCartAndReload but hands the reply to the caller; the pay button uses
     * it to save the first cart row's quantity and submits only when that succeeds.
     */
    private void updateCart(String cartId, int quantity, BaseMallCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("method", "updateCart");
        bundle.putString("cartId", cartId);
        bundle.putInt("number", quantity);
        cartModel.updateCart(cartId, quantity, bundle, callback);
    }

    /**
     * Recomputes all totals from scratch. Count and sum run over every goods row in merchants;
     * selected voucher prices are subtracted and buyInfo's freight added. Example: two units at
     * 10.50 and one at 4.00 give 25.00; with a 5.00 voucher and 6.00 freight, payAmount is 26.00.
     * When merchants is empty nothing is reset and the earlier figures stay on screen. goods_num
     * must parse as an int and goods_price as a float.
     */
    private void calculateTotals() {
        if (merchants == null || merchants.isEmpty()) {
            return;
        }
        goodsSum = 0;
        goodsCount = 0;
        goodsAmount = 0;
        payAmount = 0;
        goodsNames = "";
        for (MerchantEntity merchant : merchants) {
            List<CartEntity> goodsList = merchant.getGoods_list();
            for (CartEntity goods : goodsList) {
                // Names are concatenated with no separator between them; the result is only used
                // for the tracking event.
                goodsNames = goodsNames +goods.getGoods_name();
                goodsCount = goodsCount + Integer.parseInt(goods.getGoods_num());
                goodsSum = goodsSum + Integer.parseInt(goods.getGoods_num()) * Float.valueOf(goods.getGoods_price());
            }
        }
        float voucherPriceSum = 0;
        for (VoucherEntity voucher : vouchers) {
            voucherPriceSum = voucherPriceSum + Float.parseFloat(voucher.getVoucher_price());
        }
        goodsAmount = goodsSum;
        priceTotal = goodsSum;
        String freightAmount = buyInfo.getFreight_amount();
        float freight = 0;
        if (!StringUtil2.isEmpty(freightAmount)) {
            freight = Float.parseFloat(freightAmount);
        }
        // vouchers holds at most one entry, because VoucherClickListener clears the list before
        // adding, so this subtracts a single voucher price or nothing.
        payAmount = goodsAmount - voucherPriceSum + freight;//实际付款金额
        freightText.setText("运费：¥" + StringUtil2.formatNumber(freight, "0.00") + "元");
        String payAmountString = "实付金额:<font color='#ff2c55'>¥" + StringUtil2.formatNumber(payAmount, "0.00") + "</font>";
        payAmountText.setText(Html.fromHtml(payAmountString));
    }

    /**
     * Requests the first quote for a "cartId|qty" list. city_id is added only once an address with
     * a city id is known. On failure the server message is toasted and the screen closes, since
     * there is nothing to show. A success with a null result skips parsing and still calls
     * renderOrderInfo, which toasts an error if buyInfo was never set.
     */
    private void loadBuyInfo(String cartIds) {
        if (!StringUtil2.isEmpty(cartIds)) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.showMessage("正在加载...");
            }
            Map<String, String> params = new HashMap<>();
            params.put("cart_id", cartIds);
            params.put("ifcart", ifCart);
            if (address != null && !StringUtil2.isEmpty(address.getCity_id())) {
                params.put("city_id", address.getCity_id());
            }
            orderModel.getBuyInfo(params, new BaseMallCallback() {
                @Override
                public void response(int code, @NotNull Object message, @Nullable JSONObject result, @NotNull Object extraInfo) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                    if (code == 1) {
                        if (result != null) {
                            // The anonymous TypeToken subclass captures the entity type so the
                            // JSON helper can map the reply onto BuyFirstStepEntity.
                            Type type01 = new TypeToken<BuyFirstStepEntity>() {
                            }.getType();
                            buyInfo = (BuyFirstStepEntity) JsonUtil.fromJson(result.toString(), type01);
                            if (buyInfo == null) {
                                ViewUtils.Companion.toast(context, "数据请求失败,请重新尝试!");
                                return;
                            }
                        }
                        renderOrderInfo(result);
                    } else {
                        ViewUtils.Companion.toast(context, (String) message);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Requests a group-buy quote for goodsId at the given quantity and wraps the single goods_info
     * of the reply into one synthetic store, so the normal store rendering can display it. isCarts
     * true is the first load: rows are built by renderOrderInfo and a failure toasts and closes
     * the screen. isCarts false is a refresh after an address or quantity change: the existing row
     * is rebound, and failures are silent.
     */
    private void loadFightGroup(final String quantity, final boolean isCarts) {
        if (!StringUtil2.isEmpty(goodsId)) {
            loadingDialog.showMessage("正在加载...");
            Map<String, String> params = new HashMap<>();
            params.put("goods_id", goodsId);
            params.put("goods_num", quantity);
            if (!StringUtil2.isEmpty(orderId)) {
                params.put("order_id", orderId);
            }
            orderModel.fightGroup(params, new BaseMallCallback() {
                @Override
                public void response(int code, Object message, JSONObject result, Object extraInfo) {
                    try {
                        Bundle bundle = (Bundle) extraInfo;
                        String method = bundle.getString("method");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                        if ("fightGroup".equals(method)) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.cancel();
                            }
                            if (code == 1) {
                                if (result != null) {
                                    Type type01 = new TypeToken<BuyFirstStepEntity>() {
                                    }.getType();
                                    buyInfo = (BuyFirstStepEntity) JsonUtil.fromJson(result.toString(), type01);
                                    if (buyInfo != null && buyInfo.getGoods_info() != null) {
                                        CartEntity goodsInfo = buyInfo.getGoods_info();
                                        // is_assemble 1 marks a group-buy goods. Its mode, limit,
                                        // remaining count and group size are copied into an
                                        // AssembleEntity attached to the goods, and canBuy reads
                                        // it later; the remaining count is copied only when
                                        // non-empty.
                                        if (goodsInfo.getIs_assemble() == 1) {//商品拼团
                                            AssembleEntity assembleEntity = new AssembleEntity();
                                            assembleEntity.setGoods_assemble_mode(goodsInfo.getGoods_assemble_mode()); //拼团类型
                                            assembleEntity.setGoods_assemble_number_limit(goodsInfo.getGoods_assemble_number_limit());//限购数量
                                            if (!StringUtil2.isEmpty(goodsInfo.getGoods_assemble_surplus_number())) {
                                                assembleEntity.setGoods_assemble_surplus_number(goodsInfo.getGoods_assemble_surplus_number());//剩余份数
                                            }
                                            assembleEntity.setGoods_assemble_number(goodsInfo.getGoods_assemble_number());//拼团人数
                                            goodsInfo.setAssembleEntity(assembleEntity);
                                        }
                                        List<MerchantEntity> merchantInfoList = new ArrayList<>();
                                        MerchantEntity merchant = new MerchantEntity();
                                        merchant.setStore_id(goodsInfo.getStore_id());
                                        merchant.setStore_name(goodsInfo.getStore_name());
                                        // The store total is set to the unit price alone. Freight
                                        // is reduced to a flag: "1" when goods_freight parses
                                        // above 0, otherwise "0".
                                        merchant.setStore_goods_total(!StringUtil2.isEmpty(goodsInfo.getGoods_price()) ? Float.parseFloat(goodsInfo.getGoods_price()) : 0);
                                        if (!StringUtil2.isEmpty(goodsInfo.getGoods_freight()) && Float.parseFloat(goodsInfo.getGoods_freight()) > 0) {
                                            merchant.setFreight("1");//1代表有运费
                                        } else {
                                            merchant.setFreight("0");
                                        }
                                        ArrayList<CartEntity> goodsList = new ArrayList<>();
                                        goodsList.add(goodsInfo);
                                        merchant.setGoods_list(goodsList);
                                        merchantInfoList.add(merchant);
                                        buyInfo.setStore_cart_list(merchantInfoList);
                                        if (buyInfo == null) {
                                            ViewUtils.Companion.toast(context, "数据请求失败,请重新尝试!");
                                            return;
                                        }
                                    }
                                    // The first load renders everything; a refresh only swaps the
                                    // merchants list and rebinds the row already stored under the
                                    // same store id.
                                    if (isCarts) {
                                        renderOrderInfo(result);
                                    } else {
                                        if (buyInfo.getStore_cart_list() == null || buyInfo.getStore_cart_list().isEmpty()) {
                                            return;
                                        }
                                        merchants.clear();
                                        merchants.addAll(buyInfo.getStore_cart_list());
                                        for (MerchantEntity merchant : merchants) {
                                            View itemView = merchantViews.get(merchant.getStore_id());
                                            bindMerchant(itemView, merchant);
                                        }
                                        calculateTotals();
                                    }
                                }
                            } else {
                                if (isCarts) {
                                    ViewUtils.Companion.toast(context, (String) message);
                                    finish();
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }

    /**
     * Requests a new quote and updates existing rows without inflating any. Mode 0 replaces only
     * the store whose id equals storeId in merchants, rebinding its goods and vouchers; mode 1
     * replaces the whole list and rebinds only the goods of each row found in merchantViews. A
     * failed reply, a null parse or an empty store list leaves the screen as it was.
     */
    private void refreshBuyInfo(String cartIds, final int mode, final String storeId) {
        if (!StringUtil2.isEmpty(cartIds)) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.showMessage("正在加载...");
            }
            Map<String, String> params = new HashMap<>();
            params.put("cart_id", cartIds);
            params.put("ifcart", ifCart);
            if (address != null && !StringUtil2.isEmpty(address.getCity_id())) {
                params.put("city_id", address.getCity_id());
            }

            orderModel.getBuyInfo(params, new BaseMallCallback() {
                @Override
                public void response(int code, @NotNull Object message, @Nullable JSONObject result, @NotNull Object extraInfo) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                    if (code == 1) {
                        if (result != null) {
                            Type type01 = new TypeToken<BuyFirstStepEntity>() {
                            }.getType();
                            buyInfo = (BuyFirstStepEntity) JsonUtil.fromJson(result.toString(), type01);
                            if (buyInfo != null) {
                                if (mode == 0) {
                                    if (buyInfo.getStore_cart_list() == null || buyInfo.getStore_cart_list().isEmpty()) {
                                        return;
                                    }
                                    // Looks up the fresh data for the edited store in the new
                                    // quote, then its position in the current list, so only that
                                    // slot is replaced and the other stores keep their current
                                    // data.
                                    MerchantEntity newMerchant = null;
                                    for (MerchantEntity merchant : buyInfo.getStore_cart_list()) {
                                        if (merchant.getStore_id().equals(storeId)) {
                                            newMerchant = merchant;
                                            break;
                                        }
                                    }
                                    int index = 0;
                                    for (int i = 0; i < merchants.size(); i++) {
                                        if (merchants.get(i).getStore_id().equals(storeId)) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    if (newMerchant != null) {
                                        merchants.set(index, newMerchant);
                                        View itemView = merchantViews.get(newMerchant.getStore_id());
                                        bindMerchant(itemView, newMerchant);
                                        bindVoucher(itemView, newMerchant);
                                        calculateTotals();
                                    }
                                } else {
                                    if (buyInfo.getStore_cart_list() == null || buyInfo.getStore_cart_list().isEmpty()) {
                                        return;
                                    }
                                    merchants.clear();
                                    merchants.addAll(buyInfo.getStore_cart_list());
                                    for (MerchantEntity merchant : merchants) {
                                        // bindMerchant returns early on a null view, so a store
                                        // that has no inflated row is kept in merchants and
                                        // counted in totals but not drawn.
                                        View itemView = merchantViews.get(merchant.getStore_id());
                                        bindMerchant(itemView, merchant);
                                    }
                                    calculateTotals();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks a requested quantity and toasts the first failing rule. Empty goods_storage counts as
     * 1, so only quantity 1 passes without a stock value. In group-buy, mode "0" caps the quantity
     * at the remaining count, other modes just need a remaining count above 0, and both apply the
     * limit read from the launching intent rather than the entity's own limit. Example: storage
     * 10, mode "0", remaining 3, limit 5: quantity 4 fails, 3 passes.
     */
    private boolean canBuy(int quantity, CartEntity cart, AssembleEntity assembleEntity, boolean isFightGroup) {
        boolean can = false;
        String goodsStorage = cart.getGoods_storage();
        int goodsStorageInt = 1;
        if (!StringUtil2.isEmpty(goodsStorage)) {
            goodsStorageInt = Integer.parseInt(goodsStorage);
        }
        if (goodsStorageInt <= 0 || goodsStorageInt < quantity) {
            ViewUtils.Companion.toast(context, "库存不足");
        } else {
            if (isFightGroup) {
                if (assembleEntity != null) {
                    String surplusNumber = assembleEntity.getGoods_assemble_surplus_number();
                    int surplusInt = 0;
                    if (!StringUtil2.isEmpty(surplusNumber)) {
                        surplusInt = Integer.parseInt(surplusNumber);
                    }
                    if ("0".equals(assembleEntity.getGoods_assemble_mode())) {
                        // An empty remaining count skips this cap entirely, so only stock and the
                        // intent limit then constrain the quantity.
                        if (!StringUtil2.isEmpty(surplusNumber)) {
                            if (quantity > surplusInt) {
                                ViewUtils.Companion.toast(context, "您的购买已超过本次拼团上限");
                                return can;
                            }
                        }
                    } else {
                        if (!StringUtil2.isEmpty(surplusNumber)) {
                            if (surplusInt <= 0) {
                                ViewUtils.Companion.toast(context, "您的购买已超过本次拼团上限");
                                return can;
                            }
                        }
                    }
                    if (!StringUtil2.isEmpty(assembleNumberLimit)) {
                        if (quantity > Integer.parseInt(assembleNumberLimit)) {
                            ViewUtils.Companion.toast(context, "您的购买已超过本次拼团上限");
                            return can;
                        }
                    }
                } else {
                    if (!StringUtil2.isEmpty(assembleNumberLimit)) {
                        if (quantity > Integer.parseInt(assembleNumberLimit)) {
                            ViewUtils.Companion.toast(context, "您的购买已超过本次拼团上限");
                            return can;
                        }
                    }
                }
            }
            can = true;
        }
        return can;
    }

    /**
     * Sends the group-buy order for the first goods of the first store, taking the quantity held
     * on that entry rather than the text in the edit box. Does nothing unless goodsId and the
     * selected address id are non-empty. The reply arrives in response, whose group-buy branch
     * starts payment.
     */
    public void submitFightGroup() {
        if (!StringUtil2.isEmpty(goodsId) && address != null && !StringUtil2.isEmpty(address.getAddress_id())) {
            loadingDialog.showMessage("正在加载...");
            Map<String, String> params = new HashMap<>();
            params.put("goods_id", goodsId);
            params.put("goods_num", merchants.get(0).getGoods_list().get(0).getGoods_num());
            if (!StringUtil2.isEmpty(orderId)) {
                params.put("order_id", orderId);
            }
            params.put("address_id", address.getAddress_id());
            String message = messageEdit.getText().toString();
            if (!StringUtil2.isEmpty(message)) {
                params.put("pay_message", message);
            }
            orderModel.confirmFightGroup(params, this);
        }
    }

    /**
     * Posts the normal order using the current "cartId|qty" list, the selected address and the
     * hash values returned with the last quote. Nothing is sent if the cart list is empty or no
     * quote has been parsed. The address is always set whenever addressId is, which
     * checkBeforeSubmit has checked before the pay button calls this.
     */
    private void submitOrder() {
        String cartIds = getCartIds();
        if (!StringUtil2.isEmpty(cartIds)) {
            if (buyInfo != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("ifcart", ifCart);
                params.put("cart_id", cartIds);
                params.put("address_id", address.getAddress_id());
                params.put("vat_hash", buyInfo.getVat_hash());
                params.put("offpay_hash", buyInfo.getOffpay_hash());
                params.put("offpay_hash_batch", buyInfo.getOffpay_hash_batch());
                String message = messageEdit.getText().toString();
                if (!StringUtil2.isEmpty(message)) {
                    params.put("pay_message", message);
                }
                // The payment name, balance flag, password and fcode fields are always sent with
                // fixed values.
                params.put("pay_name", "online");
                params.put("voucher", getVoucherParam());//1|11|20.00,2|12|10.00
                params.put("pd_pay", "0");
                params.put("password", "");
                params.put("fcode", "");
                Bundle bundle = new Bundle();
                // pay_name travels in the bundle so response can decide whether to open
                // PayActivity for this submission.
                bundle.putString("pay_name", params.get("pay_name"));
                orderModel.submitOrder(params, bundle, this);
            }
        }
    }

    /**
     * Routes a payment through PayModel with this activity as the callback; response acts only on
     * the submit and group-buy confirm methods.
     */
    private void pay(String paySn, PayModel.PayType type) {
        payModel.pay(paySn, type, this);
    }

    /**
     * Joins each selected voucher as template id, store id and price separated by "|", with
     * entries separated by commas and the trailing comma removed. With no selected voucher it
     * returns an empty string.
     */
    public String getVoucherParam() {
        StringBuilder voucherBuilder = new StringBuilder();
        for (VoucherEntity voucher : vouchers) {
            String voucherId = voucher.getVoucher_t_id();
            String storeId = voucher.getVoucher_store_id();
            String price = voucher.getVoucher_price();
            voucherBuilder.append(voucherId).append("|").append(storeId).append("|").append(price).append(",");
        }
        if (voucherBuilder.length() > 0) {
            voucherBuilder.delete(voucherBuilder.length() - 1, voucherBuilder.length());
        }
        return voucherBuilder.toString();
    }

    /**
     * Prefers merchants, built from the latest quote, so edited quantities are what gets sent;
     * before the first quote arrives it falls back to the intent's carts. Returns an empty string
     * when both are empty, and the callers then skip their request.
     */
    private String getCartIds() {
        StringBuilder cartIds = new StringBuilder();
        if (merchants != null && !merchants.isEmpty()) {
            for (MerchantEntity merchant : merchants) {
                if (merchant.getGoods_list() != null && !merchant.getGoods_list().isEmpty()) {
                    for (CartEntity cart : merchant.getGoods_list()) {
                        String cartId = cart.getCart_id();
                        String quantity = cart.getGoods_num();
                        cartIds.append(cartId).append("|").append(quantity).append(",");
                    }
                }
            }
            if (cartIds.length() > 0) {
                cartIds.delete(cartIds.length() - 1, cartIds.length());
            }
        } else if (carts != null && !carts.isEmpty()) {
            for (CartEntity cart : carts) {
                String cartId = cart.getCart_id();
                String quantity = cart.getGoods_num();
                cartIds.append(cartId).append("|").append(quantity).append(",");
            }
            if (cartIds.length() > 0) {
                cartIds.delete(cartIds.length() - 1, cartIds.length());
            }
        }
        return cartIds.toString();
    }

    /**
     * Cart ids alone, comma-joined, for the tracking event; unlike getCartIds there is no carts
     * fallback, so it is empty before a quote has filled merchants.
     */
    private String getCartIdList() {
        StringBuilder cartIds = new StringBuilder();
        if (merchants != null && !merchants.isEmpty()) {
            for (MerchantEntity merchant : merchants) {
                if (merchant.getGoods_list() != null && !merchant.getGoods_list().isEmpty()) {
                    for (CartEntity cart : merchant.getGoods_list()) {
                        String cartId = cart.getCart_id();
                        cartIds.append(cartId).append(",");
                    }
                }
            }
            if (cartIds.length() > 0) {
                cartIds.delete(cartIds.length() - 1, cartIds.length());
            }
        }
        return cartIds.toString();
    }
    /**
     * Store ids of every quoted store, comma-joined with the trailing comma removed, for the
     * tracking event; empty before a quote arrives.
     */
    private String getStoreIds() {
        StringBuilder cartIds = new StringBuilder();
        if (merchants != null && !merchants.isEmpty()) {
            for (MerchantEntity merchant : merchants) {
                    String storeId = merchant.getStore_id();
                    cartIds.append(storeId).append(",");
            }
            if (cartIds.length() > 0) {
                cartIds.delete(cartIds.length() - 1, cartIds.length());
            }
        }
        return cartIds.toString();
    }

    /**
     * Requires a non-empty addressId and a parsed quote; each missing piece toasts its own message
     * and returns false.
     */
    private boolean checkBeforeSubmit() {
        boolean canSubmit = false;
        if (StringUtil2.isEmpty(addressId)) {
            ViewUtils.Companion.toast(context, "请输入收货地址");
        } else {
            if (buyInfo == null) {
                ViewUtils.Companion.toast(context, "数据请求失败！");
                return canSubmit;
            }
            canSubmit = true;
        }
        return canSubmit;
    }

    /**
     * Fills one store row and its goods views. Goods views are cached in merchantViews under
     * "storeId-cartId" and reused on later binds, so a refresh updates them in place; a cart id
     * not seen before gets a newly inflated view appended to the row. Click, text and focus
     * listeners are recreated on every bind so they hold the latest CartEntity, whose quantity
     * they read and update.
     */
    private void bindMerchant(View itemView, MerchantEntity merchant) {
        if (itemView == null || merchant == null) {
            return;
        }
        TextView merchantNameText = (TextView) itemView.findViewById(R.id.mTvMerchantName);
        LinearLayout goodsLayout = (LinearLayout) itemView.findViewById(R.id.mLayoutGoods);
        TextView voucherHintText = (TextView) itemView.findViewById(R.id.mTvVoucherHint);
        TextView goodsQuantityText = (TextView) itemView.findViewById(R.id.mTvTotalGoods);
        TextView subtotalText = (TextView) itemView.findViewById(R.id.mTvSubtotal);
        TextView freightText = (TextView) itemView.findViewById(R.id.mTvFreight);
        freightText.setVisibility(View.GONE);
        merchantNameText.setText("商家：" + merchant.getStore_name());
        // The row's voucher hint goes back to its default text on every bind; VoucherClickListener
        // writes the used-amount text.
        voucherHintText.setText("未使用");
        List<CartEntity> goodsList = merchant.getGoods_list();
        int goodsTotalQuantity = 0;
        float merchantSubtotal = 0;
        for (int j = 0; j < goodsList.size(); j++) {
            CartEntity goods = goodsList.get(j);
            View goodsView = merchantViews.get(merchant.getStore_id() + "-" + goods.getCart_id());
            if (goodsView == null) {
                goodsView = LayoutInflater.from((this)).inflate(R.layout.view_submit_order_goods_item, null);
                goodsLayout.addView(goodsView);
                merchantViews.put(merchant.getStore_id() + "-" + goods.getCart_id(), goodsView);
            }
            ImageView goodsImageView = (ImageView) goodsView.findViewById(R.id.ivGoodsImg);
            TextView goodsPriceText = (TextView) goodsView.findViewById(R.id.mTvPrice);
            TextView goodsNameText = (TextView) goodsView.findViewById(R.id.mTvGoodsName);
            TextView specificationText = (TextView) goodsView.findViewById(R.id.tvContent);
            TextView decreaseText = (TextView) goodsView.findViewById(R.id.mTvDecrease);
            TextView increaseText = (TextView) goodsView.findViewById(R.id.mTvIncrement);
            EditText quantityEdit = (EditText) goodsView.findViewById(R.id.mEditNum);
            View bottomLineView = goodsView.findViewById(R.id.mBottomLineView);
            float goodsPrice = 0;
            String goodsPriceString = goods.getGoods_price();
            if (!StringUtil2.isEmpty(goodsPriceString)) {
                goodsPrice = Float.parseFloat(goodsPriceString);
            }
            goodsPriceText.setText("¥" + StringUtil2.formatNumber(goodsPrice, "0.00"));
            goodsNameText.setText(goods.getGoods_name());
            if (goods.getGoods_spec() != null) {
                // Spec entries are sorted by key text, not by number, so key 10 sorts before key
                // 2; the values are shown joined by commas.
                Iterator<Map.Entry<Integer, String>> iterator = goods.getGoods_spec().entrySet().iterator();
                ArrayList<KeyValueEntity> list = new ArrayList<>();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, String> entry = iterator.next();
                    KeyValueEntity entity = new KeyValueEntity();
                    entity.setKey(entry.getKey() + "");
                    entity.setValue(entry.getValue());
                    list.add(entity);
                }
                // 排序规格
                Collections.sort(list, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareKeys((KeyValueEntity) o1, (KeyValueEntity) o2);
                    }

                    public int compareKeys(KeyValueEntity key1, KeyValueEntity key2) {
                        return key1.getKey().compareTo(key2.getKey());
                    }
                });
                StringBuilder specifications = new StringBuilder();
                for (KeyValueEntity keyValueEntity : list) {
                    specifications.append(keyValueEntity.getValue()).append(",");
                }
                if (specifications.length() > 0) {
                    specificationText.setVisibility(View.VISIBLE);
                    specificationText.setText(specifications.substring(0, specifications.length() - 1));
                } else {
                    specificationText.setVisibility(View.INVISIBLE);
                }
            } else {
                specificationText.setVisibility(View.INVISIBLE);
            }
            // The box shows the held quantity and the cursor is placed at its end so typing
            // continues after the digits.
            quantityEdit.setText(goods.getGoods_num());
            quantityEdit.setSelection((goods.getGoods_num() + "").length());
            decreaseText.setOnClickListener(new QuantityClickListener(goods, quantityEdit));
            increaseText.setOnClickListener(new QuantityClickListener(goods, quantityEdit));
            // The previous watcher is kept in the view tag and removed before the new one is
            // added; otherwise each rebind would stack another watcher on the same box.
            if (quantityEdit.getTag() != null) {
                quantityEdit.removeTextChangedListener((QuantityTextWatcher) quantityEdit.getTag());
            }
            QuantityTextWatcher watcher = new QuantityTextWatcher(goods,
                    quantityEdit);
            quantityEdit.addTextChangedListener(watcher);
            quantityEdit.setTag(watcher);
            quantityEdit.setOnFocusChangeListener(new EditFocusListener(goods, quantityEdit));
            // Corner radius and target width are converted from dp to pixels for the image
            // transformation.
            float radius = ViewUtils.Companion.dip2px(context, 5F);
            int width = ViewUtils.Companion.dip2px(context, 84F);
            Picasso
                    .with(context)
                    .load(goods.getGoods_image_url() + "!j600w")
                    .transform(new CornerTransformation(radius, width))
                    .into(goodsImageView);
            // A row's freight value is parsed but does not enter the store subtotal, which is
            // price times quantity only.
            int quantity = 0;
            if (!StringUtil2.isEmpty(goods.getGoods_num())) {
                quantity = Integer.parseInt(goods.getGoods_num());
            }
            float freight = 0;
            String freightString = goods.getGoods_freight();
            if (!StringUtil2.isEmpty(freightString)) {
                freight = Float.parseFloat(freightString);
            }
            goodsTotalQuantity += quantity;
            merchantSubtotal += goodsPrice * quantity;
            // Only the last goods view hides its bottom separator line.
            if (j == goodsList.size() - 1) {
                if (bottomLineView != null) {
                    bottomLineView.setVisibility(View.GONE);
                }
            }
        }
        goodsQuantityText.setText("共" + goodsTotalQuantity + "件商品");
        subtotalText.setText("¥" + StringUtil2.formatNumber(merchantSubtotal, "0.00"));
    }

    /**
     * Group-buy hides the voucher row. Otherwise each store voucher is stamped with this store's
     * name and id, which VoucherClickListener uses to find the row's hint text, and the row opens
     * the picker with this store's list. The list is iterated before any check, so it must be
     * non-null.
     */
    public void bindVoucher(View itemView, MerchantEntity merchant) {
        if (itemView == null || merchant == null) {
            return;
        }
        TextView voucherCountText = (TextView) itemView.findViewById(R.id.mTvVoucher);
        FrameLayout voucherLayout = (FrameLayout) itemView.findViewById(R.id.mLayoutVoucher);
        if (isFightGroup) {
            voucherLayout.setVisibility(View.GONE);
        } else {
            voucherLayout.setVisibility(View.VISIBLE);
            final ArrayList<VoucherEntity> storeVoucherList = merchant.getStore_voucher_list();
            for (VoucherEntity voucher : storeVoucherList) {
                voucher.setVoucher_store_name(merchant.getStore_name());
                voucher.setStore_id(merchant.getStore_id());
            }
            voucherCountText.setText(storeVoucherList.size() + "张可用");
            voucherCountText.setVisibility(View.VISIBLE);
            if (storeVoucherList != null && !storeVoucherList.isEmpty()) {
                voucherLayout.setOnClickListener(new ActionClickListener(storeVoucherList));
            } else {
                voucherLayout.setOnClickListener(new ActionClickListener(storeVoucherList));
            }
        }
    }

    /**
     * Single entry point for quantity changes from the buttons, focus loss and keyboard close. A
     * rejected quantity resets the box to the held value. Group-buy and non-cart orders change the
     * local entry and re-quote; cart orders write to the server cart first and leave the local
     * entry to be replaced by the re-quote.
     */
    private void updateQuantity(int quantity, CartEntity cart, EditText quantityEdit) {
        if (canBuy(quantity, cart, cart.getAssembleEntity(), isFightGroup)) {
            if (isFightGroup) {
                cart.setGoods_num(quantity + "");
                loadFightGroup(cart.getGoods_num(), false);
            } else {
                if ("1".equals(ifCart)) {
                    updateCartAndReload(cart.getCart_id(), cart.getStore_id(), quantity);
                } else {
                    cart.setGoods_num(quantity + "");
                    refreshBuyInfo(getCartIds(), 0, cart.getStore_id());
                }
            }
        } else {
            quantityEdit.setText(cart.getGoods_num());
            quantityEdit.setSelection(cart.getGoods_num().length());
        }
    }

    /**
     * Shows the leave-confirmation dialog unless it is already showing; closing the screen only
     * happens through its first button.
     */
    private void back() {
        if (hintDialog != null && !hintDialog.isShowing()) {
            hintDialog.show();
        }
    }

    /**
     * Every back key press is consumed and routed to the dialog; any other key returns false
     * without reaching the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                consume = true;
                break;
        }
        return consume;
    }

    /**
     * Applies nothing while the user types; afterTextChanged only records the last edited box and
     * its entry, and keyboardListener applies that value when the keyboard closes.
     */
    private class QuantityTextWatcher implements TextWatcher {
        private CartEntity cart;
        private EditText editText;

        public QuantityTextWatcher(CartEntity cart, EditText editText) {
            this.cart = cart;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                pendingEditText = editText;
                pendingCart = cart;
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Steps the held quantity by one; decrease stops at 1 and does nothing below that. The value
     * goes through updateQuantity, so the box changes when the re-quote rebinds it or when canBuy
     * rejects and resets it.
     */
    private class QuantityClickListener implements View.OnClickListener {
        private CartEntity cart;
        private EditText editText;

        public QuantityClickListener(CartEntity cart, EditText editText) {
            this.cart = cart;
            this.editText = editText;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mTvIncrement:
                    int quantityInt = Integer.parseInt(cart.getGoods_num());
                    quantityInt = quantityInt + 1;
                    updateQuantity(quantityInt, cart, editText);
                    break;
                case R.id.mTvDecrease:
                    quantityInt = Integer.parseInt(cart.getGoods_num());
                    if (quantityInt > 1) {
                        quantityInt = quantityInt - 1;
                        updateQuantity(quantityInt, cart, editText);
                    }
                    break;
            }
        }
    }

    /**
     * Handles "set.address" broadcasts from elsewhere in the app. It updates the same fields as
     * onActivityResult but always re-quotes through refreshBuyInfo in mode 1, with no separate
     * group-buy path.
     */
    private class AddressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = intent.getStringExtra("cmd");
            if ("set.address".equals(cmd)) {
                address = (AddressEntity) intent.getSerializableExtra("address");
                if (address != null) {
                    consigneeText.setText("收货人：" + address.getTrue_name());
                    phoneText.setText(address.getMob_phone());
                    addressId = address.getAddress_id();
                    String dlypId = address.getDlyp_id();
                    addressDetailText.setText(address.getArea_info() + " " + address.getAddress());
                    selectedAddressLayout.setVisibility(View.VISIBLE);
                    noAddressLayout.setVisibility(View.GONE);
                    String cartIds = getCartIds();
                    refreshBuyInfo(cartIds, 1, null);
                }
            }
        }
    }

    /**
     * Applies a typed quantity when the box loses focus, but only if it differs from the held
     * quantity; an empty box is left as it is here.
     */
    private class EditFocusListener implements View.OnFocusChangeListener {
        private CartEntity cart;
        private EditText editText;

        public EditFocusListener(CartEntity cart, EditText editText) {
            this.cart = cart;
            this.editText = editText;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                String quantityStr = editText.getText().toString();
                if (!StringUtil2.isEmpty(quantityStr)) {
                    int quantity = Integer.parseInt(quantityStr);
                    if (quantity != Integer.parseInt(cart.getGoods_num())) {
                        updateQuantity(quantity, cart, editText);
                    }
                }
            }
        }
    }

    /**
     * Toggles one voucher from the coupon list. Using one replaces any earlier selection, since
     * vouchers is cleared first and holds at most one entry; unusing it clears the selection. The
     * row's hint is found through the store id that bindVoucher stamped on the voucher. Totals are
     * recomputed before the fragment is told to confirm.
     */
    private class VoucherClickListener implements VoucherAdapter.OnItemClickListener {
        @Override
        public void onClick(@Nullable View view, int position, @Nullable String type, @Nullable Object data) {
            if ("use".equals(type)) {
                VoucherEntity voucher = (VoucherEntity) data;
                View itemView = merchantViews.get(voucher.getStore_id());
                TextView voucherHintText = (TextView) itemView.findViewById(R.id.mTvVoucherHint);
                couponFragment.setCurrentVoucher(voucher);
                boolean use = voucher.isUse();
                voucher.setUse(!use);
                couponFragment.notifyItemChanged(position);
                if (!use) {
                    vouchers.clear();
                    vouchers.add(voucher);
                    float voucherPrice = Float.parseFloat(voucher.getVoucher_price());
                    if (voucherHintText != null) {
                        voucherHintText.setText("已抵用" + StringUtil2.formatNumber(voucherPrice, "0.00") + "元");
                    }

                } else {
                    vouchers.clear();
                    if (voucherHintText != null) {
                        voucherHintText.setText("未使用");
                    }
                }
                if (couponFragment != null) {
                    couponFragment.setSelectedVoucherId(voucher.getVoucher_id());
                }
                calculateTotals();
                couponFragment.confirmSelection();
            }
        }
    }

    /**
     * Shared by the address row, voucher rows, pay button and dialog buttons, and dispatched on
     * the view id. The vouchers field is set only for voucher rows and shadows the activity's
     * selected list, so the outer list is reached through SubmitOrderActivity.this. Every click
     * disables the view for 500 ms to swallow repeated taps.
     */
    private class ActionClickListener implements View.OnClickListener {
        private ArrayList<VoucherEntity> vouchers;

        public ActionClickListener() {
        }

        public ActionClickListener(ArrayList<VoucherEntity> vouchers) {
            this.vouchers = vouchers;
        }

        @Override
        public void onClick(final View view) {
            view.setEnabled(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, 500);
            switch (view.getId()) {
                case R.id.mLayoutAddress:
                    Intent intent = new Intent(context, AddressManagerActivity.class);//地址
                    intent.putExtra("enableDelete", false);
                    intent.putExtra("from", "submit_order");
                    startActivityForResult(intent, ADDRESS_REQUEST_CODE);
                    break;
                case R.id.mLayoutVoucher:
                    if (vouchers == null || vouchers.isEmpty()) {
                        ViewUtils.Companion.toast(context, "优惠券已领取完");
                        return;
                    }
                    // Marks the store's vouchers that are already selected, matched by voucher id,
                    // so the picker opens with them checked.
                    HashSet<String> existVoucherIdSet = new HashSet<>();
                    for (VoucherEntity voucherEntity : SubmitOrderActivity.this.vouchers) {
                        existVoucherIdSet.add(voucherEntity.getVoucher_id());
                    }
                    for (VoucherEntity voucherEntity : vouchers) {
                        if (existVoucherIdSet.contains(voucherEntity.getVoucher_id())) {
                            voucherEntity.setCheck(true);
                        } else {
                            voucherEntity.setCheck(false);
                        }
                    }
                    // The coupon picker replaces whatever is in the fragment container and is put
                    // on the back stack; commitAllowingStateLoss lets the commit go through even
                    // after the state has been saved.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);//加入回退栈
                    couponFragment = new CouponFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("couponList", vouchers);
                    couponFragment.setArguments(bundle);
                    couponFragment.setOnItemClickListener(new VoucherClickListener());
                    transaction.replace(R.id.mLayoutFragment,
                            couponFragment).show(couponFragment);//显示
                    transaction.commitAllowingStateLoss();
                    break;
                case R.id.mBtnPay:
                    // Group-buy re-runs canBuy on the held quantity before submitting, because the
                    // limits may have changed since the last edit.
                    if (checkBeforeSubmit()) {
                        if (isFightGroup) {
                            if (merchants == null || merchants.isEmpty()) {
                                return;
                            }
                            ArrayList<CartEntity> goodsList = merchants.get(0).getGoods_list();
                            if (goodsList == null || goodsList.isEmpty()) {
                                return;
                            }
                            int goodsNum = Integer.parseInt(goodsList.get(0).getGoods_num());
                            boolean isValid = canBuy(goodsNum, goodsList.get(0), goodsList.get(0).getAssembleEntity(), isFightGroup);
                            if (isValid) {
                                submitFightGroup();
                            }
                        } else {
                            // Cart orders first save the first cart row's quantity to the server
                            // and submit only on success. A code 0 reply with one specific server
                            // message gets its own toast; any other failure is silent.
                            if ("1".equals(ifCart)) {
                                if (merchants == null || merchants.isEmpty()) {
                                    return;
                                }
                                ArrayList<CartEntity> goodsList = merchants.get(0).getGoods_list();
                                if (goodsList == null || goodsList.isEmpty()) {
                                    return;
                                }
                                if (StringUtil2.isEmpty(goodsList.get(0).getGoods_num())) {
                                    return;
                                }
                                String cartId = goodsList.get(0).getCart_id();
                                int quantity = Integer.parseInt(goodsList.get(0).getGoods_num());
                                updateCart(cartId, quantity, new BaseMallCallback() {
                                    @Override
                                    public void response(int code, Object message, JSONObject result, Object extraInfo) {
                                        if (code == 1) {
                                            submitOrder();
                                        } else {
                                            if (code == 0 && "参数错误".equals(message)) {
                                                ViewUtils.Companion.toast(context, "进货车已清空，请重新添加进货车");
                                            }
                                        }
                                    }
                                });
                            } else {
                                submitOrder();
                            }
                        }
                    }
                    break;
                // btn1 leaves the screen; btn2 only closes the dialog and stays on the order.
                case R.id.mTvBtn1:
                    if (hintDialog != null) {
                        hintDialog.cancel();
                    }
                    finish();
                    break;
                case R.id.mTvBtn2:
                    if (hintDialog != null) {
                        hintDialog.cancel();
                    }
                    break;
            }
        }
    }

    /**
     * Request code for the address picker; onActivityResult acts only on results carrying it.
     */
    private static final int ADDRESS_REQUEST_CODE = 98;
    private TitleView titleView;
    private LinearLayout addressLayout;
    private View selectedAddressLayout;
    private View noAddressLayout;
    private View checkCarIdLayout;
    private TextView tvToCheckCarId;
    private TextView consigneeText;
    private TextView phoneText;
    private TextView addressDetailText;
    private LinearLayout merchantLayout;
    private EditText messageEdit;
    private TextView payAmountText;
    private TextView freightText;
    private Button payButton;
    private CommonDialog hintDialog;

    /**
     * Per-store data from the latest quote, in the same order as the rows; once filled it drives
     * getCartIds, the totals and the tracking ids.
     */
    private ArrayList<MerchantEntity> merchants = new ArrayList<>();
    /**
     * Entries from the launching intent; used only until the first quote fills merchants, and for
     * goodsId in group-buy.
     */
    private ArrayList<CartEntity> carts = new ArrayList<>();
    /**
     * The selected voucher list; VoucherClickListener keeps it at zero or one entry.
     */
    private ArrayList<VoucherEntity> vouchers = new ArrayList<>();
    /**
     * Row views keyed by store id and goods views keyed by "storeId-cartId"; refreshes find views
     * here instead of inflating new ones.
     */
    private HashMap<String, View> merchantViews = new HashMap<>();
    private AddressEntity address;
    /**
     * An empty string means no address chosen yet; it is kept in step with address by every path
     * that sets the address.
     */
    private String addressId = "";
    private String paySn = "";
    private OrderModel orderModel;
    private PayModel payModel;
    private AddressReceiver addressReceiver = new AddressReceiver();
    private String ifCart = "0";
    private BuyFirstStepEntity buyInfo;
    private CartModel cartModel;
    private boolean keyboardShown = false;
    /**
     * The box and entry last edited by typing, set by QuantityTextWatcher and applied and cleared
     * by keyboardListener.
     */
    private EditText pendingEditText;
    private CartEntity pendingCart;
    private GoodsModel goodsModel;
    private CouponFragment couponFragment;
    private boolean isFightGroup;
    private String orderId;
    private String goodsId;
    private String assembleNumberLimit;
    /**
     * Goods sum before vouchers and freight, passed to PayActivity as a whole number.
     */
    float priceTotal = 0;//统计
    float goodsSum = 0;


    float goodsAmount;
    float payAmount;
    int goodsCount = 0;
    String goodsNames;


    /**
     * Set after a successful server cart update; onDestroy then asks the main screen to refresh
     * its cart.
     */
    boolean cartChanged = false;
    /**
     * Treats the keyboard as shown when the visible frame's bottom is more than a third of the
     * screen height above the screen bottom. Example: a 1920 px screen with visible bottom 1100
     * gives 820, above 640, so it counts as shown. On the first layout after it hides, the pending
     * edit is applied.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {//弹出键盘
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = ScreenUtil.getDisplayMetrics(context).heightPixels;
            int heightDifference = screenHeight - r.bottom;
            if (heightDifference > (float) screenHeight / 3) {
                keyboardShown = true;
                LogUtil.log("PPX-MALL", "弹出软键盘");
            } else {
                if (keyboardShown) {//弹出键盘
                    LogUtil.log("PPX-MALL", "隐藏软键盘");
                    //隐藏
                    if (pendingEditText != null && pendingCart != null) {
                        // A changed number goes through updateQuantity and clears the pending
                        // pair; an empty box is restored to the held quantity and cleared; an
                        // unchanged number leaves the pair pending.
                        String quantityString = pendingEditText.getText().toString();
                        if (!StringUtil2.isEmpty(quantityString)) {
                            int quantity = Integer.parseInt(quantityString);
                            if (quantity != Integer.parseInt(pendingCart.getGoods_num())) {
                                updateQuantity(quantity, pendingCart, pendingEditText);
                                pendingEditText = null;
                                pendingCart = null;
                            }
                        } else {
                            pendingEditText.setText(pendingCart.getGoods_num());
                            pendingEditText.setSelection((pendingCart.getGoods_num() + "").length());
                            pendingEditText = null;
                            pendingCart = null;
                        }
                    }
                }
                // Reset on every layout pass without a keyboard, so the pending edit is applied
                // only on the first pass after the keyboard hides.
                keyboardShown = false;
            }
        }
    };

}
