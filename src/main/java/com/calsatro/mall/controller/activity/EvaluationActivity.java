/*
 * Loads the order's detail on open. If the order is already evaluated, that evaluation is shown
 * read-only and submit is hidden; otherwise the user types an evaluation and submits it. Both
 * requests reply through response, which tells them apart by the "method" string in the Bundle
 * tag.
 */
package com.calsatro.mall.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsatro.mall.model.OrderModel;
import com.fenvovik.ysx.R;
import com.melmebex.taobaoer.utils.ViewUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单评价（order_id）：已评价的订单只显示评价；未评价的写下评价提交，成功后以 RESULT_OK 返回
 */
public class EvaluationActivity extends Base1Activity {
    private OrderModel orderModel;
    private String orderId;
    private EditText contentEdit;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
    }

    @Override
    protected void initViews() {
        setTitle("评价");
        orderId = getIntent().getStringExtra("order_id");
        contentEdit = (EditText) findViewById(R.id.mEditContent);
        submitButton = (Button) findViewById(R.id.mBtnSubmit);
        // The listener reads orderModel only when clicked, so creating the model on the next line
        // is in time: no click is handled before initViews returns.
        submitButton.setOnClickListener(v -> orderModel.evaluateOrder(orderId, contentEdit.getText().toString().trim(), this));
        orderModel = new OrderModel(context);
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        orderModel.getOrderDetail(40, params, this);
    }

    @Override
    public void response(int code, Object message, JSONObject data, Object tag) {
        // Every reply's tag is cast to a Bundle and read for its method name before the code is
        // checked.
        String method = ((Bundle) tag).getString("method");
        if (code != 1) {
            ViewUtils.Companion.toast(context, String.valueOf(message));
        } else if ("getOrderDetail".equals(method) && data != null && "1".equals(data.optString("evaluation_state"))) {
            contentEdit.setText(data.optString("evaluation"));
            contentEdit.setEnabled(false);
            submitButton.setVisibility(View.GONE);
        } else if ("evaluateOrder".equals(method)) {
            ViewUtils.Companion.toast(context, "评价成功");
            setResult(RESULT_OK);
            finish();
        }
    }
}
