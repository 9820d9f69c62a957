/*
 * Lets a user pick one of three payment channels for an existing order, request a payment from the
 * server and send the outcome to a success or failure screen. Launch extras supply pay_sn and the
 * order ids; group-buy orders also bring a goodsInfo entity, while ordinary orders fetch their
 * details through loadOrderDetail, whose reply arrives in response. Tapping pay records a tracking
 * event, shows a blocking loading dialog and calls payNormal or payFightGroup; that reply also
 * reaches response, which hands the parsed entity to the matching helper. Results return on three
 * routes: payHandler for AliPay, the broadcast receiver for WeiXinPay, and onActivityResult with a
 * pay_result extra. Each success path calls requestPurchaseRecord and starts the same result
 * screens with the fields gathered here.
 */
package com.calsatro.mall.controller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.gardelin.util.JsonUtil;
import cn.gardelin.util.ScreenUtil;
import cn.gardelin.util.StringUtil2;
import cn.gardelin.view.dialog.CommonDialog;
import cn.gardelin.view.dialog.LoadingDialog;

import com.google.gson.reflect.TypeToken;
import com.tracking.sdk.event.TrackEventBuilder;
import com.tracking.sdk.TrackEventManager;
import com.fenvovik.ysx.Manifest;
import com.fenvovik.ysx.R;
import com.calsatro.mall.util.LogUtil;
import com.calsatro.mall.expand.pay.alipay.AliPayHelper;
import com.calsatro.mall.expand.pay.alipay.AliPayResult;
import com.calsatro.mall.expand.pay.unionpay.UnionPayHelper;
import com.calsatro.mall.expand.pay.wxpay.WxPayHelper;
import com.calsatro.mall.model.OrderModel;
import com.calsatro.mall.model.PayModel;
import com.calsatro.mall.model.PayModel.PayType;
import com.calsatro.mall.model.RedPacketModel;
import com.calsatro.mall.model.entity.AliPayEntity;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.model.entity.OrderDetailEntity;
import com.calsatro.mall.model.entity.UPPayEntity;
import com.calsatro.mall.model.entity.WXPayEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.melmebex.taobaoer.TaobaoerApplication;
import com.melmebex.taobaoer.utils.TrackEventUtil;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面
 */
@SuppressLint("JavascriptInterface")
public class PayActivity extends Activity implements BaseMallCallback {

    private FrameLayout backLayout;
    private TextView tvOrderAmount;
    private TextView tvSubmitTime;
    private Button btnPay;
    /**
     * The three channel checkboxes are kept mutually exclusive by the layout click handlers, and
     * payNormal and payFightGroup read them to choose the channel.
     */
    private CheckBox cbWxPay;
    private CheckBox cbAliPay;
    private CheckBox cbUpPay;

    /**
     * Confirm-exit dialog shown by the back key and the back layout; its two buttons either close
     * this screen or just dismiss the dialog.
     */
    private CommonDialog exitDialog;

    /**
     * orderModel loads order details and the ID card flag; payModel issues the pay requests. Both
     * report to a BaseMallCallback.
     */
    private OrderModel orderModel;
    private PayModel payModel;

    // 加载框
    protected LoadingDialog loadingDialog;

    /**
     * Holds the activity itself and is used for dialogs, toasts, the models and the pay helpers.
     */
    private Context context = this;

    // 支付类型
    private PayType payType = PayType.AliPay;

    // 支付编号
    private String paySn = "";

    // 订单id
    private String orderId;

    // 拼团商品id
    private String goodsId;

    // 拼团商品名称
    private String goodsName;

    // 拼团商品图片地址
    private String goodsImageUrl;

    private CommonDialog unusedDialog;
    private String storeId;

    // 是否为拼团商品
    private boolean isFightGroup;

    /**
     * Order number from the launch extras, replaced by the server value when order details load;
     * sent to the ID card check and forwarded to the result screens.
     */
    private String orderSn;
    /**
     * Total paid amount passed in by the launching screen and forwarded unchanged as
     * price_total_count on success.
     */
    private String priceTotalCount;

    // 接收支付结果广播
    private PayResultReceiver payResultReceiver = new PayResultReceiver();
    // 身份证是否已上传
    private boolean isUpUploadIdcard = false;

    /**
     * 详情
     */
    private OrderDetailEntity orderDetail;
    /**
     * Forwarded as order_amount on success. Group-buy orders take it from the order_amount extra,
     * and other orders from the loaded detail, so for them it stays null until that reply arrives.
     */
    private String orderAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtil.setOrientationPortrait(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Adds this activity to the application's activity list, so screens can be finished by
        // class name, as this class does with OrderListActivity.
        TaobaoerApplication.Companion.getInstance().addActivity(this);
        initView();
    }

    /**
     * 处理支付完成后的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The loading dialog shown by the pay button is dismissed first, whatever the outcome and
        // even when no data arrives.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        if (data == null) {
            return;
        }
        // msg is set only by the branches below. A success whose result_data lacks sign or data
        // keeps it empty, because the assignment comes after the two getString calls.
        String msg = "";
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            // 更新个人交易记录
            requestPurchaseRecord();

            // On success, navigation happens only when result_data is present and parses as JSON
            // with sign and data keys; otherwise the activity stays open.
            if (data.hasExtra("result_data")) {
                // result_data结果集
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    msg = "支付成功！";
                    // Finishes the registered OrderListActivity, if there is one, before the
                    // result screen is started.
                    TaobaoerApplication.Companion.getInstance().finishActivity(OrderListActivity.class.getName());
                    Intent intent;
                    // Group-buy orders go to FightGroupCallBackActivity with goods details, and
                    // other orders go to PayCallBackActivity with amounts and a success title.
                    // Both intents then get the shared extras below.
                    if (!isFightGroup) {
                        intent = new Intent(PayActivity.this, PayCallBackActivity.class);
                        intent.putExtra("isPaySuccess", true);
                        if (orderDetail != null) intent.putExtra("order_price", orderDetail.getOrder_amount()); // 订单金额
                        intent.putExtra("price_total_count", priceTotalCount); // 支付总金额
                        intent.putExtra("title", "支付成功");
                    } else {
                        intent = new Intent(PayActivity.this, FightGroupCallBackActivity.class);
                        intent.putExtra("order_id", orderId);
                        intent.putExtra("goods_id", goodsId);
                        intent.putExtra("goods_name", goodsName);
                        intent.putExtra("goods_img", goodsImageUrl);
                    }
                    intent.putExtra("pay_sn", paySn);
                    intent.putExtra("is_upupload_idcard", isUpUploadIdcard);
                    intent.putExtra("order_sn", orderSn);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("order_amount", orderAmount);
                    startActivity(intent);
                    // Finishing here means going back from the result screen does not return to
                    // the payment screen.
                    finish();
                } catch (JSONException e) {
                }

            }

        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";

            // A fail status opens the failure screen and closes this one; cancel only shows a
            // toast and leaves the user here to retry.
            Intent intent = new Intent(PayActivity.this, PayCallBackActivity.class);
            intent.putExtra("isPaySuccess", false);
            intent.putExtra("title", "支付失败");
            startActivity(intent);
            finish();

        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "取消支付";
        }

        ViewUtils.Companion.toast(context, msg);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is set at construction and the receiver is registered in initView during
        // onCreate, so this check passes and the registration made there is undone here.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    /**
     * Created during construction on the UI thread, so messages are handled there. Message 0 is a
     * delayed unlock of the loading dialog, and message 1 carries an AliPay result.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Intent intent;
            switch (msg.what) {
                // Posted 3000 ms after a pay tap, so a request that never answers leaves the
                // dialog dismissible after three seconds instead of blocking the screen.
                case 0:
                    LogUtil.log("TAG", "可以取消");
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case 1: {
                    // 支付宝支付结果
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                    // msg.obj must be a Map of String to String; the cast throws if it is any
                    // other object.
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);

                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为9000代表支付成功
                    if ("9000".equals(resultStatus)) {
                        // 更新个人交易记录
                        requestPurchaseRecord();

                        // 支付成功
                        TaobaoerApplication.Companion.getInstance().finishActivity(OrderListActivity.class.getName());
                        // Same success routing as onActivityResult and the receiver, so a change
                        // to these extras has to be made in all three places.
                        if (!isFightGroup) {
                            intent = new Intent(PayActivity.this, PayCallBackActivity.class);
                            intent.putExtra("isPaySuccess", true);
                            if (orderDetail != null) intent.putExtra("order_price", orderDetail.getOrder_amount()); // 订单金额
                            intent.putExtra("price_total_count", priceTotalCount); // 支付总金额
                            intent.putExtra("title", "支付成功");
                        } else {
                            intent = new Intent(PayActivity.this, FightGroupCallBackActivity.class);
                            intent.putExtra("order_id", orderId);
                            intent.putExtra("goods_id", goodsId);
                            intent.putExtra("goods_name", goodsName);
                            intent.putExtra("goods_img", goodsImageUrl);
                        }
                        intent.putExtra("pay_sn", paySn);
                        intent.putExtra("is_upupload_idcard", isUpUploadIdcard);
                        intent.putExtra("order_sn", orderSn);
                        intent.putExtra("order_id", orderId);
                        intent.putExtra("order_amount", orderAmount);
                        startActivity(intent);
                        finish();
                    } else {
                        // "8000" 代表支付结果还在等待确认
                        if ("6001".equals(resultStatus)) {
                            // 取消支付，不做处理
                        } else if ("8000".equals(resultStatus)) {
                            // 确认支付中
                            LogUtil.log("TAG", "确认支付中");
                            ViewUtils.Companion.toast(context, "支付结果确认中");

                        } else {
                            // Any status other than 9000, 6001 or 8000, including null, opens the
                            // failure screen and closes this one.
                            intent = new Intent(PayActivity.this, PayCallBackActivity.class);
                            intent.putExtra("isPaySuccess", false);
                            intent.putExtra("title", "支付失败");
                            startActivity(intent);
                            finish();
                            LogUtil.log("TAG", "支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Called once from onCreate after setContentView. It registers the receiver, binds views,
     * reads launch extras and starts the detail load and the ID card check, so every field the pay
     * flow needs is set here.
     */
    protected void initView() {

        setTitle("订单已生成");

        // 注册广播接收支付结果
        IntentFilter mFilter = new IntentFilter();
        // Only broadcasts with this action, from a sender holding INNER_BROADCAST, reach
        // payResultReceiver.
        mFilter.addAction("com.calsatro.mall.pay");
        registerReceiver(payResultReceiver, mFilter, Manifest.permission.INNER_BROADCAST, null);

        backLayout = (FrameLayout) findViewById(R.id.mLytBack);
        tvOrderAmount = (TextView) findViewById(R.id.tvOrderAmount);
        tvSubmitTime = (TextView) findViewById(R.id.tvOrderSubmitTime);
        btnPay = (Button) findViewById(R.id.mBtnPay);
        cbWxPay = (CheckBox) findViewById(R.id.mCBoxWXPay);
        cbAliPay = (CheckBox) findViewById(R.id.mCBoxAlipay);
        cbUpPay = (CheckBox) findViewById(R.id.mCBoxUPPay);
        // Seeds payType from the layout's initial check state; if no box is checked, the AliPay
        // default stays.
        if (cbWxPay.isChecked()) {
            payType = PayType.WeiXinPay;
        } else if (cbAliPay.isChecked()) {
            payType = PayType.AliPay;
        } else if (cbUpPay.isChecked()) {
            payType = PayType.UPPay;
        }

        // The dialog starts non-cancelable; pay taps keep it that way until message 0 arrives.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        // A single listener class serves every clickable view here and dispatches on the view id;
        // it holds no fields, so separate instances behave alike.
        backLayout.setOnClickListener(new PayClickListener());
        btnPay.setOnClickListener(new PayClickListener());

        View exitDialogView = View.inflate(context, R.layout.dialog_message_hint3, null);
        TextView mTvBtn1 = (TextView) exitDialogView.findViewById(R.id.mTvBtn1);
        TextView mTvBtn2 = (TextView) exitDialogView.findViewById(R.id.mTvBtn2);
        exitDialog = new CommonDialog(context, exitDialogView);
        mTvBtn1.setOnClickListener(new PayClickListener());
        mTvBtn2.setOnClickListener(new PayClickListener());

        findViewById(R.id.rlAlipayLayout).setOnClickListener(new PayClickListener());
        findViewById(R.id.rlWechatLayout).setOnClickListener(new PayClickListener());
        findViewById(R.id.rlUPPayLayout).setOnClickListener(new PayClickListener());

        orderModel = new OrderModel(context);
        payModel = new PayModel(context);

        // Read before any network call, since loadOrderDetail and the ID card check below use
        // these values.
        paySn = getIntent().getStringExtra("pay_sn");
        orderId = getIntent().getStringExtra("order_id");
        orderSn = getIntent().getStringExtra("order_sn");
        priceTotalCount = getIntent().getStringExtra("price_total_count");
        Log.w("888888", "order_id:" + orderId);
        isFightGroup = getIntent().getBooleanExtra("isFightGroup", false);
        // Group-buy launches must carry a goodsInfo CartEntity, and a missing one makes the
        // getters below throw. The order detail is built locally from extras rather than fetched,
        // with order_amount filling both the order and goods amounts.
        if (isFightGroup) {
            orderDetail = new OrderDetailEntity();
            CartEntity productEntity = (CartEntity) getIntent().getSerializableExtra("goodsInfo");
            goodsName = productEntity.getGoods_name();
            goodsId = productEntity.getGoods_id();
            goodsImageUrl = productEntity.getGoods_image_url();
            orderAmount = getIntent().getStringExtra("order_amount");
            String order_addTime = getIntent().getStringExtra("add_time");

            orderDetail.setOrder_amount(orderAmount);
            orderDetail.setAdd_time(order_addTime);
            orderDetail.setGoods_amount(orderAmount);
            orderDetail.setOrder_sn(orderSn);
            tvOrderAmount.setText("¥" + orderDetail.getOrder_amount());
            tvSubmitTime.setText(orderDetail.getAdd_time());
            storeId = productEntity.getStore_id();
        } else {
            // For ordinary orders, orderDetail stays null until the getOrderDetail reply sets it,
            // so a success before then sends no order_price.
            loadOrderDetail();
        }

        // Uses the orderSn known now, which for ordinary orders is the launch extra rather than
        // the loaded value. The flag stays false until this reply arrives, and only response code
        // 1 sets it true.
        orderModel.isUpuploadIdcard(orderSn, new BaseMallCallback() {
            @Override
            public void response(int responseConstant, @NotNull Object result, @Nullable JSONObject data, @NotNull Object extra) {
                try {
                    if (responseConstant == 1) {
                        isUpUploadIdcard = true;
                    } else {
                        isUpUploadIdcard = false;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 订单详情与支付请求的回调
     */
    @Override
    public void response(int responseConstant, Object result, JSONObject data, Object extra) {
        // The two reply kinds are told apart by the method string in the Bundle passed as extra.
        // Any exception, including a failed cast or a null data, is printed and the reply is
        // dropped.
        try {
            Bundle bundle = (Bundle) extra;
            String method = bundle.getString("method");
            if ("getOrderDetail".equals(method)) {
                if (responseConstant == 1) {
                    Type type = new TypeToken<OrderDetailEntity>() {
                    }.getType();
                    orderDetail = (OrderDetailEntity) JsonUtil.fromJson(data.toString(), type);

                    if (orderDetail != null) {
                        tvOrderAmount.setText("¥" + orderDetail.getOrder_amount());
                        tvSubmitTime.setText(orderDetail.getAdd_time());

                        // Sums goods_num across the goods list; for example, quantities 2 and 3
                        // give 5. A non-numeric value throws and skips the three assignments
                        // below, although the amount and time texts are already shown.
                        int count = 0;
                        CartEntity[] productList = orderDetail.getGoods_list();
                        if (productList != null && productList.length > 0) {
                            for (int i = 0; i < productList.length; i++) {
                                count += Integer.parseInt(productList[i].getGoods_num());
                            }
                        }

                        storeId = orderDetail.getStore_id();
                        orderSn = orderDetail.getOrder_sn();
                        orderAmount = orderDetail.getOrder_amount();

                    }
                } else {
                    if (result != null) {
                        ViewUtils.Companion.toast(this, result.toString());
                    }
                }
            } else if ("pay".equals(method)) {
                String payTypeName = bundle.getString("payType");

                // The loading dialog is dismissed before any helper opens, for both success and
                // error replies.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }

                if (responseConstant == 1) {
                    Type type = null;
                    // The payType string in the Bundle is compared with enum names, so it must
                    // match PayType.name() exactly, for example AliPay.
                    if (PayType.WeiXinPay.name().equals(payTypeName)) {
                        type = new TypeToken<WXPayEntity>() {
                        }.getType();
                        WXPayEntity aliPayEntity = (WXPayEntity) JsonUtil.fromJson(data.toString(), type);
                        if (aliPayEntity != null) {
                            LogUtil.log("tcj-log", aliPayEntity.toString());
                            WxPayHelper.pay(context, aliPayEntity);
                        }
                    } else if (PayType.AliPay.name().equals(payTypeName)) {
                        type = new TypeToken<AliPayEntity>() {
                        }.getType();
                        AliPayEntity aliPayEntity = (AliPayEntity) JsonUtil.fromJson(data.toString(), type);
                        if (aliPayEntity != null) {
                            // payHandler is passed along so the result can come back as a message;
                            // the handler's case 1 expects that message.
                            AliPayHelper.pay(this, aliPayEntity, payHandler);
                        }
                    } else if (PayType.UPPay.name().equals(payTypeName)) {
                        type = new TypeToken<UPPayEntity>() {
                        }.getType();
                        UPPayEntity upPayEntity = (UPPayEntity) JsonUtil.fromJson(data.toString(), type);
                        // UPPay needs a non-empty tn in the reply; without one nothing is
                        // launched, and the dialog is already gone.
                        if (upPayEntity != null && !StringUtil2.isEmpty(upPayEntity.getTn())) {
                            UnionPayHelper.pay(this, null, null, upPayEntity.getTn());
                        }
                    }
                } else {
                    // Error replies show the server text as a toast only when it is non-empty.
                    if (result != null && !StringUtil2.isEmpty(result.toString())) {
                        ViewUtils.Companion.toast(this, result.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the order up by pay_sn; the reply reaches response with method getOrderDetail.
     */
    private void loadOrderDetail() {
        Map<String, String> param = new HashMap<>();
        param.put("pay_sn", paySn);
        orderModel.getOrderDetail(10, param, this);
    }

    /**
     * Picks the channel from the checkboxes in the order AliPay, WeiXinPay, UPPay, not from
     * payType. With none checked, no request is sent and the dialog waits for message 0.
     */
    private void payNormal() {
        if (cbAliPay.isChecked()) {
            payModel.pay(paySn, PayType.AliPay, this);
        } else if (cbWxPay.isChecked()) {
            payModel.pay(paySn, PayType.WeiXinPay, this);
        } else if (cbUpPay.isChecked()) {
            payModel.pay(paySn, PayType.UPPay, this);
        }
    }

    /**
     * Same checkbox selection as payNormal, but calls the group-buy pay request on payModel.
     */
    private void payFightGroup() {
        if (cbAliPay.isChecked()) {
            payModel.fightGroupPay(paySn, PayType.AliPay, this);
        } else if (cbWxPay.isChecked()) {
            payModel.fightGroupPay(paySn, PayType.WeiXinPay, this);
        } else if (cbUpPay.isChecked()) {
            payModel.fightGroupPay(paySn, PayType.UPPay, this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and only opens the exit dialog, so the screen closes through
        // mTvBtn1. Other keys return false and skip super.
        boolean status = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitDialog != null && !exitDialog.isShowing()) {
                exitDialog.show();
            }
            status = true;
        }
        return status;
    }

    private class PayClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // 防止重复点击
            v.setEnabled(false);
            // Re-enabling is posted on the view, so it runs on the UI thread 500 ms later; a
            // second tap after that gets through again.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 500);

            switch (v.getId()) {
                case R.id.mLytBack:
                    if (exitDialog != null && !exitDialog.isShowing()) {
                        exitDialog.show();
                    }
                    break;
                case R.id.mBtnPay:
                    // 支付点击埋点
                    TrackEventBuilder event = new TrackEventBuilder();
                    // Tracking uses the payType field, which the layout clicks keep in step with
                    // the checkboxes. The event is sent before the pay request, whatever that
                    // request's result.
                    event.setEventId("UDE_13DQJDPQ1");
                    event.setExternalId(TrackEventUtil.getExternalId(context));
                    event.setOrderId(orderId);
                    event.setPayType(payType.getPayTypeName());
                    event.setChannel(TrackEventUtil.sChannelName);
                    event.setDeviceId(TrackEventUtil.sDeviceId);
                    event.setImei(TrackEventUtil.sIMEI);
                    event.setImsi(TrackEventUtil.sIMSI);
                    event.setPlatform(TrackEventUtil.sPlatform);
                    event.setEventTime(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));
                    TrackEventManager.getInstance().track(event);

                    // Both branches lock the dialog and schedule message 0 for 3000 ms before
                    // requesting. In the group-buy branch each payType case calls payFightGroup,
                    // which reads the checkboxes itself.
                    if (isFightGroup) {
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.showMessage("正在支付中...");
                        payHandler.sendEmptyMessageDelayed(0, 3000);

                        if (payType == PayType.WeiXinPay) {
                            payFightGroup();
                        } else if (payType == PayType.AliPay) {
                            payFightGroup();
                        } else if (payType == PayType.UPPay) {
                            payFightGroup();
                        }

                    } else {
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.showMessage("正在支付中...");
                        payHandler.sendEmptyMessageDelayed(0, 3000);
                        payNormal();
                    }
                    break;
                case R.id.rlAlipayLayout:
                    // Each selection sets payType and exactly one checkbox, so tracking and the
                    // request use the same channel.
                    payType = PayType.AliPay;
                    cbAliPay.setChecked(true);
                    cbWxPay.setChecked(false);
                    cbUpPay.setChecked(false);
                    break;
                case R.id.rlWechatLayout:
                    payType = PayType.WeiXinPay;
                    cbAliPay.setChecked(false);
                    cbWxPay.setChecked(true);
                    cbUpPay.setChecked(false);
                    break;
                case R.id.rlUPPayLayout:
                    payType = PayType.UPPay;
                    cbAliPay.setChecked(false);
                    cbWxPay.setChecked(false);
                    cbUpPay.setChecked(true);
                    break;
                // Confirms exit: removes this activity from the application's list by class name,
                // then finishes it.
                case R.id.mTvBtn1: {
                    if (exitDialog != null) {
                        exitDialog.cancel();
                    }

                    LogUtil.log("TAG", "关闭Activity-->" + getClass().getName());
                    TaobaoerApplication.Companion.getInstance().finishActivity(getClass().getName());
                    finish();
                    break;
                }
                // Declines exit: only closes the dialog and keeps the payment screen.
                case R.id.mTvBtn2:
                    if (exitDialog != null) {
                        exitDialog.cancel();
                    }
                    break;
            }
        }
    }


    /**
     * 发起请求，更新个人交易记录
     */
    private void requestPurchaseRecord() {
        // The reply goes to this activity's response, which acts only on the methods
        // getOrderDetail and pay.
        RedPacketModel model = new RedPacketModel();
        model.purchaseRecord(this);
    }

    /**
     * 接收支付结果广播
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only cmd callback.pay is handled, and its result only when payType is the string
            // WeiXinPay. The loading dialog is still dismissed for any callback.pay.
            String cmd = intent.getStringExtra("cmd");
            if ("callback.pay".equals(cmd)) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                String payType = intent.getStringExtra("payType");
                // 是否是微信支付
                if ("WeiXinPay".equals(payType)) {
                    // An absent code extra reads as 0 and takes the success path; -1 opens the
                    // failure screen, -2 shows a toast, and other codes only close the dialog.
                    int errorCode = intent.getIntExtra("code", 0);
                    if (errorCode == 0) {// 支付成功
                        requestPurchaseRecord();
                        // 支付成功
                        TaobaoerApplication.Companion.getInstance().finishActivity(OrderListActivity.class.getName());
                        Intent intent1;
                        // Builds the same result intents as the other two success paths.
                        if (!isFightGroup) {
                            intent1 = new Intent(PayActivity.this, PayCallBackActivity.class);
                            intent1.putExtra("isPaySuccess", true);
                            if (orderDetail != null) intent1.putExtra("order_price", orderDetail.getOrder_amount()); // 订单金额
                            intent1.putExtra("price_total_count", priceTotalCount); // 支付总金额
                            intent1.putExtra("title", "支付成功");
                        } else {
                            intent1 = new Intent(PayActivity.this, FightGroupCallBackActivity.class);
                            intent1.putExtra("order_id", orderId);
                            intent1.putExtra("goods_id", goodsId);
                            intent1.putExtra("goods_name", goodsName);
                            intent1.putExtra("goods_img", goodsImageUrl);
                        }
                        intent1.putExtra("pay_sn", paySn);
                        intent1.putExtra("is_upupload_idcard", isUpUploadIdcard);
                        intent1.putExtra("order_sn", orderSn);
                        intent1.putExtra("order_id", orderId);
                        intent1.putExtra("order_amount", orderAmount);
                        startActivity(intent1);
                        finish();
                    } else if (errorCode == -1) {
                        Intent intent1 = new Intent(PayActivity.this, PayCallBackActivity.class);
                        intent1.putExtra("isPaySuccess", false);
                        intent1.putExtra("title", "支付失败");
                        startActivity(intent1);
                        finish();
                    } else if (errorCode == -2) {
                        ViewUtils.Companion.toast(context, "微信支付取消");
                    }
                }
            }
        }
    }
}
