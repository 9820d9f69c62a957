/*
 * Extends the order goods row with a refund button that is visible only for orders in state 20. A
 * row tap opens the goods detail and a refund tap asks to refund that single goods, each through
 * ItemListener.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calsatro.mall.model.entity.GoodsEntity;
import com.fenvovik.ysx.R;

import java.util.List;

/**
 * 订单详情中的商品：点一行看商品；待发货（20）的订单每行可单独退款
 */
public class OrderDetailAdapter extends GoodsAdapter {
    public interface ItemListener {
        void applyRefund(GoodsEntity goods);

        void openGoodsDetail(GoodsEntity goods);
    }

    private final int state;
    private final ItemListener listener;

    public OrderDetailAdapter(Context context, List<GoodsEntity> list, int state, ItemListener listener) {
        // Passes no click listener to GoodsAdapter, so the base class sets no row click and the
        // one set in getView is the only one.
        super(context, list);
        this.state = state;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final GoodsEntity goods = getItem(position);
        View refund = view.findViewById(R.id.mBtnRefund);
        // Visibility is set on every call, so recycled rows also hide the button when the state is
        // not 20.
        refund.setVisibility(state == 20 ? View.VISIBLE : View.GONE);
        refund.setOnClickListener(v -> listener.applyRefund(goods));
        view.setOnClickListener(v -> listener.openGoodsDetail(goods));
        return view;
    }
}
