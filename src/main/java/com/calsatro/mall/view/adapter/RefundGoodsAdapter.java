/*
 * Reuses GoodsAdapter unchanged for the goods shown in a refund's details; the constructor only
 * passes the context and list on to it.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;

import com.calsatro.mall.model.entity.GoodsEntity;

import java.util.List;

/**
 * 退款详情中的商品
 */
public class RefundGoodsAdapter extends GoodsAdapter {
    public RefundGoodsAdapter(Context context, List<GoodsEntity> list) {
        super(context, list);
    }
}
