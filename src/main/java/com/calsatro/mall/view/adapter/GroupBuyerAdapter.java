/*
 * Shows group-buy members in a horizontal RecyclerView. Each row shows the member's avatar and,
 * for the group creator only, the 团长 tag.
 */
package com.calsatro.mall.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsatro.mall.model.entity.BuyerEntity;
import com.fenvovik.ysx.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import cn.gardelin.util.StringUtil2;

/**
 * 拼团成员头像（横排），团长带“团长”标记
 */
public class GroupBuyerAdapter extends RecyclerView.Adapter<GroupBuyerAdapter.Holder> {
    private final List<BuyerEntity> buyers = new ArrayList<>();

    /**
     * Replaces the contents but does not notify the adapter, so the list on screen changes only
     * after the caller calls a notify method.
     */
    public void setData(List<BuyerEntity> list) {
        buyers.clear();
        buyers.addAll(list);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buyer, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BuyerEntity buyer = buyers.get(position);
        ImageView avatar = (ImageView) holder.itemView.findViewById(R.id.ivAvatar);
        // An empty avatar URL skips the load, so a recycled row keeps whatever avatar it showed
        // before.
        if (!StringUtil2.isEmpty(buyer.getBuyer_avatar())) Picasso.with(avatar.getContext()).load(buyer.getBuyer_avatar()).into(avatar);
        ((TextView) holder.itemView.findViewById(R.id.tvTag)).setText(buyer.getIsCreator() == 1 ? "团长" : "");
    }

    @Override
    public int getItemCount() {
        return buyers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
