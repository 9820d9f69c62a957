/*
 * Requests the order list filtered by the order_state extra and shows each order as one text line.
 * rows backs the adapter and is refilled on each successful reply.
 */
package com.calsatro.mall.controller.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsatro.mall.model.OrderModel;
import com.fenvovik.ysx.R;
import com.melmebex.taobaoer.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单：订单号、状态与金额；order_state（0/10/20/30/40）只列该状态的订单
 */
public class OrderListActivity extends Base1Activity {
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
    }

    @Override
    protected void initViews() {
        setTitle("我的订单");
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.mListView)).setAdapter(adapter);
        Map<String, String> params = new HashMap<>();
        // Without the extra, the state is sent as "-1".
        params.put("order_state", String.valueOf(getIntent().getIntExtra("order_state", -1)));
        new OrderModel(context).getOrderList(params, new Bundle(), this);
    }

    @Override
    public void response(int code, Object message, JSONObject data, Object tag) {
        // A reply with code 1 but no data counts as a failure, so only the message is shown.
        if (code != 1 || data == null) {
            ViewUtils.Companion.toast(context, String.valueOf(message));
            return;
        }
        JSONArray list = data.optJSONArray("order_list");
        // Cleared before refilling so a second reply does not duplicate rows.
        rows.clear();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            // Example: sn "A100", state "Paid", amount 58.00 gives "A100  Paid  ¥58.00".
            rows.add(o.optString("order_sn") + "  " + o.optString("state_desc") + "  ¥" + o.optString("order_amount"));
        }
        adapter.notifyDataSetChanged();
    }
}
