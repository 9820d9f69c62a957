/*
 * Shows the payment outcome from intent extras alone, with no requests: the result text, an
 * optional amount, and an ID-card upload button shown only after a success whose order needs it.
 * The Orders and Home buttons start their screens and finish this one, so Back does not return
 * here. response is empty because nothing is requested.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvovik.ysx.R;
import com.melmebex.taobaoer.ui.activity.MainActivity;

import org.json.JSONObject;

/**
 * 支付结果：成功或失败（isPaySuccess）、订单金额；查看订单、回到首页；订单有需实名的商品时可上传身份证
 */
public class PayCallBackActivity extends Base1Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_callback);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        boolean success = intent.getBooleanExtra("isPaySuccess", false);
        setTitle(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.mTvPayResult)).setText(success ? "支付成功" : "支付失败，请在订单中重新支付");
        String amount = intent.getStringExtra("order_amount");
        ((TextView) findViewById(R.id.mTvPayAmount)).setText(amount == null ? "" : "订单金额：¥" + amount);
        View upload = findViewById(R.id.mBtnIdCard);
        // The extra key is read as spelled, is_upupload_idcard, so the sender must use the same
        // key.
        upload.setVisibility(success && intent.getBooleanExtra("is_upupload_idcard", false) ? View.VISIBLE : View.GONE);
        // order_sn is read from the intent when the button is clicked and passed on to the upload
        // screen.
        upload.setOnClickListener(v -> startActivity(new Intent(context, IdentifyUploadActivity.class)
                .putExtra("order_sn", getIntent().getStringExtra("order_sn"))));
        findViewById(R.id.mBtnOrders).setOnClickListener(v -> {
            // OrderListActivity gets no order_state here, so it requests with "-1".
            startActivity(new Intent(context, OrderListActivity.class));
            finish();
        });
        findViewById(R.id.mBtnHome).setOnClickListener(v -> {
            startActivity(new Intent(context, MainActivity.class));
            finish();
        });
    }

    @Override
    public void response(int code, Object message, JSONObject data, Object tag) {
    }
}
