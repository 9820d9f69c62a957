/*
 * Requests the expired goods once in initViews and shows each as one text line in a simple list.
 * rows backs the adapter and is rebuilt from scratch on each successful reply.
 */
package com.calsatro.mall.controller.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsatro.mall.model.CartModel;
import com.fenvovik.ysx.R;
import com.melmebex.taobaoer.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 失效商品：进货车倒计时结束后移出进货车的商品（名称、数量与价格）
 */
public class GoodsTimeOutListActivity extends Base1Activity {
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
    }

    @Override
    protected void initViews() {
        setTitle("失效商品");
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.mListView)).setAdapter(adapter);
        new CartModel(context).getTimeOutGoodsList(this);
    }

    @Override
    public void response(int code, Object message, JSONObject data, Object tag) {
        // A reply with code 1 but no data is treated as a failure too, and its message is shown.
        if (code != 1 || data == null) {
            ViewUtils.Companion.toast(context, String.valueOf(message));
            return;
        }
        JSONArray list = data.optJSONArray("goods_list");
        rows.clear();
        // The null check in the loop condition turns a missing goods_list into an empty list.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject g = list.optJSONObject(i);
            // Example: name "Tea", num 2, price 9.90 gives "Tea ×2  ¥9.90"; optString gives an
            // empty string for a missing key.
            rows.add(g.optString("goods_name") + " ×" + g.optString("goods_num") + "  ¥" + g.optString("goods_price"));
        }
        adapter.notifyDataSetChanged();
    }
}
