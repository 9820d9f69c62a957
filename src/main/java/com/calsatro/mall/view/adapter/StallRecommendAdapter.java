/*
 * Binds goods recommended by the store into the same item_goods_recommend card that
 * RecommendAdapter uses, filling the name, the price prefixed with ¥, and the image loaded by
 * Picasso.
 */
package com.calsatro.mall.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.calsatro.mall.model.entity.GoodsEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvovik.ysx.R;
import com.squareup.picasso.Picasso;

/**
 * 本店推荐：图片、名称、价格
 */
public class StallRecommendAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {
    public StallRecommendAdapter() {
        super(R.layout.item_goods_recommend);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        helper.setText(R.id.tvName, item.getGoods_name()).setText(R.id.tvPrice, "¥" + item.getGoods_price());
        Picasso.with(helper.itemView.getContext()).load(item.getGoods_image()).into((ImageView) helper.getView(R.id.ivGoods));
        // The shared layout has collect and forward controls. Both are hidden on every bind and no
        // child click ids are registered, so a row offers only its item click.
        helper.getView(R.id.ivCollect).setVisibility(View.GONE);
        helper.getView(R.id.tvTransmit).setVisibility(View.GONE);
    }
}
