/*
 * Requests the goods-category list when its view is created. When the reply arrives, it fills a
 * LinearLayout with one inflated TextView per entry of class_list. Tapping a category opens
 * GoodsCategoryListActivity with that entry's gc_id, and uses its gc_name as the title.
 */
package com.calsatro.mall.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsatro.mall.controller.activity.GoodsCategoryListActivity;
import com.calsatro.mall.model.GoodsModel;
import com.calsatro.mall.net.BaseMallCallback;
import com.fenvovik.ysx.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 商品分类条：列出商品分类，点一个分类打开该分类的商品列表
 */
public class CategoryContentFragment extends BaseFragment implements BaseMallCallback {
    private LinearLayout categoryLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category_content, container, false);
        categoryLayout = rootView.findViewById(R.id.mLayoutCategories);
        // The request is sent with empty params each time the view is created. Its reply arrives
        // in response, which is the only place the category row is filled.
        new GoodsModel(context).getGcGoodsList(new HashMap<String, String>(), new Bundle(), this);
        return rootView;
    }

    @Override
    public void response(int respResult, Object datas, JSONObject result, Object tag) {
        JSONArray classes = result == null ? null : result.optJSONArray("class_list");
        // Failed replies, replies without class_list, and replies that arrive once the fragment is
        // no longer added to its activity are all dropped before any view work is done.
        if (respResult != 1 || classes == null || !isAdded()) return;
        // Clearing first stops a repeated reply from adding the categories twice.
        categoryLayout.removeAllViews();
        for (int i = 0; i < classes.length(); i++) {
            final JSONObject category = classes.optJSONObject(i);
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_category_content, categoryLayout, false);
            item.setText(category.optString("gc_name"));
            // The lambda captures this iteration's JSONObject, so each text opens its own
            // category.
            item.setOnClickListener(v -> {
                Intent intent = new Intent(context, GoodsCategoryListActivity.class);
                intent.putExtra("gc_id", category.optString("gc_id"));
                intent.putExtra("title", category.optString("gc_name"));
                startActivity(intent);
            });
            categoryLayout.addView(item);
        }
    }
}
