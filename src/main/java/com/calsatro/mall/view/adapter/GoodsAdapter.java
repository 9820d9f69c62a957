/*
 * Lists order goods from a list of any GoodsEntity subtype, so subclasses can reuse getView and
 * add controls to the same row layout. Each row shows the image, name, price with ¥ and quantity
 * with an x prefix. It stores the goods as the row's tag so one shared OnClickListener can tell
 * which goods was tapped.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsatro.mall.model.entity.GoodsEntity;
import com.fenvovik.ysx.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import cn.gardelin.util.StringUtil2;

/**
 * 订单中的商品行：图片、名称、单价与数量；有 listener 时点一行交给它（行的 tag 为该商品）
 */
public class GoodsAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * May be null, in which case getCount reports 0 and getView is never called.
     */
    private final List<? extends GoodsEntity> list;
    private final View.OnClickListener listener;

    public GoodsAdapter(Context context, List<? extends GoodsEntity> list) {
        this(context, list, null);
    }

    public GoodsAdapter(Context context, List<? extends GoodsEntity> list, View.OnClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public GoodsEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.adapter_order_goods, parent, false);
        GoodsEntity goods = getItem(position);
        // Uses goods_image_url when it is present and falls back to goods_image otherwise.
        String image = StringUtil2.isEmpty(goods.getGoods_image_url()) ? goods.getGoods_image() : goods.getGoods_image_url();
        // When both image fields are empty, no load is started and the ImageView is left
        // unchanged.
        if (!StringUtil2.isEmpty(image)) Picasso.with(context).load(image).into((ImageView) view.findViewById(R.id.mIvGoods));
        ((TextView) view.findViewById(R.id.mTvGoodsName)).setText(goods.getGoods_name());
        ((TextView) view.findViewById(R.id.mTvPrice)).setText("¥" + goods.getGoods_price());
        ((TextView) view.findViewById(R.id.mTvNum)).setText("x" + goods.getGoods_num());
        // Lets the shared click listener read the tapped goods with view.getTag().
        view.setTag(goods);
        // With no listener, no click handler is set here. Subclasses such as OrderDetailAdapter
        // set their own.
        if (listener != null) view.setOnClickListener(listener);
        return view;
    }
}
