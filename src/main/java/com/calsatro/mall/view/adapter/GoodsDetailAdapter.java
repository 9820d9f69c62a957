/*
 * Shows each goods attribute string, already formatted as name: value, in a single TextView per
 * row through BaseQuickAdapter.
 */
package com.calsatro.mall.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvovik.ysx.R;

import java.util.List;

/**
 * 商品属性（“名称：值”）
 */
public class GoodsDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public GoodsDetailAdapter(List<String> tags) {
        super(R.layout.item_goods_detail_tag, tags);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.textView, item);
    }
}
