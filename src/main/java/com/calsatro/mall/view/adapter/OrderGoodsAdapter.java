/*
 * Reuses GoodsAdapter unchanged for the goods in an order being placed, with no click handling.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;

import com.calsatro.mall.model.entity.CartEntity;

import java.util.List;

/**
 * 下单商品清单（只读）
 */
public class OrderGoodsAdapter extends GoodsAdapter {
    public OrderGoodsAdapter(Context context, List<CartEntity> list) {
        super(context, list);
    }
}
