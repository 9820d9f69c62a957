/*
 * Binds each GoodsEntity into the item_goods_recommend card: the name, a price prefixed with ¥,
 * the goods image loaded by Picasso, and a collect CheckBox that is ticked only when is_favorites
 * equals 1.
 */
package com.calsatro.mall.view.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.calsatro.mall.model.entity.GoodsEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvovik.ysx.R;
import com.squareup.picasso.Picasso;

/**
 * 相似推荐：图片、名称、价格，收藏（ivCollect）与转发（tvTransmit）交给子项点击监听
 */
public class RecommendAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {
    public RecommendAdapter() {
        super(R.layout.item_goods_recommend);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        helper.setText(R.id.tvName, item.getGoods_name()).setText(R.id.tvPrice, "¥" + item.getGoods_price());
        Picasso.with(helper.itemView.getContext()).load(item.getGoods_image()).into((ImageView) helper.getView(R.id.ivGoods));
        ((CheckBox) helper.getView(R.id.ivCollect)).setChecked(item.getIs_favorites() == 1);
        // Registering both child ids sends taps on the collect box and the forward text to
        // whatever item-child click listener the host sets on this adapter.
        helper.addOnClickListener(R.id.ivCollect).addOnClickListener(R.id.tvTransmit);
    }
}
