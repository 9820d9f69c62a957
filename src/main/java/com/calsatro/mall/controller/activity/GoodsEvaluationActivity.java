/*
 * Builds a bare ListView in code, requests the goods item's evaluations once by the goods_id
 * extra, and appends the parsed goods_eval_list to the list the adapter reads.
 */
package com.calsatro.mall.controller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.calsatro.mall.api.ApiPaths;
import com.calsatro.mall.model.entity.CommentEntity;
import com.calsatro.mall.net.RetrofitClient;
import com.calsatro.mall.view.adapter.CommentAdapter;
import com.google.gson.Gson;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品的全部评价（goods_id）
 */
public class GoodsEvaluationActivity extends Activity {
    /**
     * The same list instance is handed to the adapter, so filling it and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private final List<CommentEntity> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        final CommentAdapter adapter = new CommentAdapter(this, comments);
        list.setAdapter(adapter);
        setContentView(list);
        setTitle("商品评价");
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", getIntent().getStringExtra("goods_id"));
        RetrofitClient.getInstance(this).get(ApiPaths.GOODS_EVALUATION_URL, params, new Bundle(), (result, datas, json, tag) -> {
            // A failed result, a null body or a missing array all leave the list as it is; the
            // adapter is still notified and no error is shown.
            JSONArray array = result == 1 && json != null ? json.optJSONArray("goods_eval_list") : null;
            // Gson parses the array's JSON text into CommentEntity[], and its items are appended
            // rather than replacing earlier ones.
            if (array != null) comments.addAll(Arrays.asList(new Gson().fromJson(array.toString(), CommentEntity[].class)));
            adapter.notifyDataSetChanged();
        });
    }
}
