/*
 * Shows a grid of goods cards built from HomeDataEntity items. Every view type inflates the same
 * card layout. Each bind reads the login flag from shared preferences and shows either both prices
 * or a login prompt. A tap opens GoodsDetailActivity with the goods id and the fields needed to
 * draw its first screen. Flash-sale items (viewModel 13) are blocked with a toast until
 * setBuyEnabled(true) is called, and the flag is read at tap time, so changing it takes effect
 * without a rebind.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gardelin.util.StringUtil2;

import com.calsatro.mall.controller.activity.GoodsDetailActivity;
import com.calsatro.mall.model.entity.HomeDataEntity;
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean;
import com.fenvovik.ysx.R;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品网格：每项为商品卡片（图片、名称、促销价与原价；未登录时价格显示为“登录看价格”），
 * 点击打开商品详情并带上首屏显示所需的字段
 */
public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.GoodsHolder> {
    private final List<HomeDataEntity> data = new ArrayList<>();
    /** 抢购商品（viewModel 13）只在抢购开始后可以打开 */
    private boolean buyEnabled;

    public void setBuyEnabled(boolean buyEnabled) {
        this.buyEnabled = buyEnabled;
    }

    public void setData(List<HomeDataEntity> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<HomeDataEntity> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the viewModel as the view type. That keeps holders of different kinds apart in
        // the recycler pool even though all of them use the same layout.
        return data.get(position).getViewModel();
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, int position) {
        final MallGoodsResultBean.Item goods = data.get(position).getGoodsBean();
        final Context context = holder.itemView.getContext();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // The top margin is either the card gap dimension or 0. It is set on every bind so a
        // recycled card does not keep the margin of its previous item.
        lp.topMargin = goods.getShowTopMargin() ? context.getResources().getDimensionPixelSize(R.dimen.goods_card_gap) : 0;
        holder.itemView.setLayoutParams(lp);
        holder.name.setText(goods.getGoods_name());
        if (StringUtil2.isEmpty(goods.getGoods_image())) {
            holder.image.setImageResource(R.drawable.shape_goods_placeholder);
        } else {
            Picasso.with(context).load(goods.getGoods_image()).placeholder(R.drawable.shape_goods_placeholder).into(holder.image);
        }
        // The login state is read on every bind, so a change in login shows only once cards are
        // rebound.
        if (SharePrenerceUtil.INSTANCE.getBolData(context, "isLogin")) {
            holder.price.setText("¥" + goods.getPromotion_price());
            holder.marketPrice.setText("¥" + goods.getGoods_market_price());
            holder.marketPrice.setVisibility(View.VISIBLE);
        } else {
            holder.price.setText("登录看价格");
            holder.marketPrice.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // Looks up the row's current position at tap time instead of using the position
            // captured at bind, so inserts or removals since the last bind do not test the wrong
            // item.
            if (data.get(holder.getAdapterPosition()).getViewModel() == 13 && !buyEnabled) {
                ViewUtils.Companion.toast(context, "抢购尚未开始");
                return;
            }
            // The extras let the detail screen show its name, image and prices before its own load
            // finishes.
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("goods_id", goods.getGoods_id());
            intent.putExtra("jumpType", goods.getJumpType());
            intent.putExtra("goods_name", goods.getGoods_name());
            intent.putExtra("goods_image", goods.getGoods_image());
            intent.putExtra("market_price", goods.getGoods_market_price());
            intent.putExtra("promotion_price", goods.getPromotion_price());
            intent.putExtra("promotion_type", goods.getPromotion_type());
            context.startActivity(intent);
        });
    }

    static class GoodsHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;
        final TextView marketPrice;

        GoodsHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.mIvGoodsImage);
            name = itemView.findViewById(R.id.mTvGoodsName);
            price = itemView.findViewById(R.id.mTvGoodsPrice);
            marketPrice = itemView.findViewById(R.id.mTvGoodsMarketPrice);
            // The strike-through is set once per holder, so every bound card shows the market
            // price struck through.
            marketPrice.setPaintFlags(marketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
