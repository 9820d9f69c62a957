/*
 * Screen locked to portrait that hands the list from its launching intent to OrderGoodsAdapter,
 * which fills the ListView once in initViews.
 */
package com.calsatro.mall.controller.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.gardelin.util.ScreenUtil;

import com.fenvovik.ysx.R;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.view.adapter.OrderGoodsAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Read-only list of the cart items passed in the "carts" extra. This screen sends no requests, so
 * response is left empty.
 */
public class OrderGoodsListActivity extends Base1Activity {
    private ListView listView;
    private OrderGoodsAdapter adapter;
    private ArrayList<CartEntity> carts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	ScreenUtil.setOrientationPortrait(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_goods_list);
        // Unchecked cast: the extra must be an ArrayList of CartEntity. If the extra is missing,
        // carts is null and is passed to the adapter as is.
        carts = (ArrayList<CartEntity>) getIntent().getSerializableExtra("carts");
    }

    @Override
    protected void initViews() {
        setTitle("商品清单");

        listView = (ListView) findViewById(R.id.mLvGoods);

        adapter = new OrderGoodsAdapter(context, carts);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void response(int what, Object obj, JSONObject json, Object extra) {

    }
}
