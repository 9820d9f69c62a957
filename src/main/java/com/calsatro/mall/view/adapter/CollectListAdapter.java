/*
 * Backs a SlideMenuListView of saved goods held in a GoodsEntityCache. Each row is a content area
 * as wide as the list, followed by a delete area as wide as the list's slide distance, so the
 * delete area stays off-screen until the row slides left. Tapping the content reports the row
 * position. Tapping delete first closes the open menu of the list given to bindListView, if there
 * is one, and then reports the goods' fav_id.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gardelin.util.StringUtil2;
import cn.gardelin.view.listview.SlideMenuListView;

import com.calsatro.mall.core.GoodsEntityCache;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.fenvovik.ysx.R;
import com.squareup.picasso.Picasso;

/**
 * 商品列表（关注、足迹）：行左滑露出“删除”。点击行通知 onClick(位置)，点删除通知 delete(fav_id)
 */
public class CollectListAdapter extends BaseAdapter {
    public interface OnCollectListClickListener {
        void onClick(int position);

        void delete(String fav_id);
    }

    private final Context context;
    private final GoodsEntityCache<GoodsEntity> goods;
    private final OnCollectListClickListener listener;
    /**
     * Null until bindListView is called. While it is null, delete taps still reach the listener
     * but no menu is closed.
     */
    private SlideMenuListView listView;

    public CollectListAdapter(Context context, GoodsEntityCache<GoodsEntity> goods, OnCollectListClickListener listener) {
        this.context = context;
        this.goods = goods;
        this.listener = listener;
    }

    /**
     * 绑定列表后，点删除时先收起打开的菜单
     */
    public void bindListView(SlideMenuListView listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is offered, so every per-row setting below must be reapplied
        // on each call.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_collect_list, parent, false);
        final GoodsEntity entity = goods.get(position);
        // Scrolls a recycled row back to its start, so a row that was left slid open does not show
        // its delete area for the new item.
        row.scrollTo(0, 0);
        View content = row.findViewById(R.id.mLayoutContent);
        TextView delete = row.findViewById(R.id.mTvDelete);
        // The content fills the list's width. Before the list has been measured its width is 0,
        // and the screen width is used instead, for example 1080 pixels on a 1080-pixel-wide
        // screen.
        content.getLayoutParams().width = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        // The delete area is exactly as wide as the list's slide distance, so a full slide reveals
        // all of it. Under any other parent it gets width 0 and cannot be seen.
        delete.getLayoutParams().width = parent instanceof SlideMenuListView ? ((SlideMenuListView) parent).getDistance() : 0;
        ((TextView) row.findViewById(R.id.mTvGoodsName)).setText(entity.getGoods_name());
        ((TextView) row.findViewById(R.id.mTvGoodsPrice)).setText("¥" + entity.getGoods_price());
        ImageView image = row.findViewById(R.id.mIvGoodsImage);
        if (StringUtil2.isEmpty(entity.getGoods_image_url())) {
            image.setImageResource(R.drawable.shape_goods_placeholder);
        } else {
            Picasso.with(context).load(entity.getGoods_image_url()).placeholder(R.drawable.shape_goods_placeholder).into(image);
        }
        // position is captured at bind time. Because a recycled row is rebound with new listeners,
        // the value always matches the item currently shown.
        content.setOnClickListener(v -> listener.onClick(position));
        delete.setOnClickListener(v -> {
            // Closes the open menu before notifying the listener, so the slid row does not stay
            // open while the list content changes.
            if (listView != null) listView.closeMenu();
            listener.delete(entity.getFav_id());
        });
        return row;
    }
}
