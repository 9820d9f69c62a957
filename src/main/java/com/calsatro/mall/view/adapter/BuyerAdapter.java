/*
 * ListView adapter that shows each participant as an avatar with a tag, and sets the avatar's size
 * from the participant's viewStyle.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsatro.mall.model.entity.BuyerEntity;
import com.fenvovik.ysx.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import cn.gardelin.util.StringUtil2;

/**
 * 拼团参与人头像；团长带“团长”标记，没有 buyer_id 的为待加入的空位（显示“?”）
 */
public class BuyerAdapter extends BaseAdapter {
    private final Context context;
    private final List<BuyerEntity> buyers;

    public BuyerAdapter(Context context, List<BuyerEntity> buyers) {
        this.context = context;
        this.buyers = buyers;
    }

    @Override
    public int getCount() {
        return buyers.size();
    }

    @Override
    public BuyerEntity getItem(int position) {
        return buyers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_buyer, parent, false);
        BuyerEntity buyer = buyers.get(position);
        ImageView avatar = view.findViewById(R.id.ivAvatar);
        TextView tag = view.findViewById(R.id.tvTag);
        // A buyer with no buyer_id is treated as an open slot.
        boolean empty = StringUtil2.isEmpty(buyer.getBuyer_id());
        // With an empty avatar URL nothing is loaded or cleared, so the view keeps its current
        // image.
        if (!StringUtil2.isEmpty(buyer.getBuyer_avatar())) Picasso.with(context).load(buyer.getBuyer_avatar()).into(avatar);
        // A missing buyer_id takes precedence over isCreator, so an open slot shows "?" even when
        // isCreator is 1.
        tag.setText(empty ? "?" : buyer.getIsCreator() == 1 ? "团长" : "");
        // viewStyle 0 gives 60 dp and any other value 40 dp; at density 2 that is 120 or 80 px.
        int size = (int) ((buyer.getViewStyle() == 0 ? 60 : 40) * context.getResources().getDisplayMetrics().density);
        avatar.getLayoutParams().width = size;
        // The layout params are edited in place, and the new size applies on the row's next layout
        // pass.
        avatar.getLayoutParams().height = size;
        return view;
    }
}
