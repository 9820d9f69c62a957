/*
 * ListView adapter that binds each group entry's buyer name, missing-member count, countdown and
 * avatar to a recycled row. The join button passes the view, position and entry to the listener.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsatro.mall.model.entity.AssembleEntity;
import com.calsatro.mall.util.TimeFormatter;
import com.fenvovik.ysx.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import cn.gardelin.util.StringUtil2;

/**
 * 可参加的拼团：开团人、还差人数、剩余时间，“去拼团”交给 ClickListener
 */
public class AssembleAdapter extends BaseAdapter {
    public interface ClickListener {
        /**
         * Receives the clicked button, the row position and the entry shown in that row.
         */
        void onClick(View v, int position, AssembleEntity assemble);
    }

    private final Context context;
    private final List<AssembleEntity> list;
    private final ClickListener listener;

    public AssembleAdapter(Context context, List<AssembleEntity> list, ClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AssembleEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_assemble, parent, false);
        final AssembleEntity a = list.get(position);
        ((TextView) view.findViewById(R.id.tvBuyerName)).setText(a.getBuyer_name());
        ((TextView) view.findViewById(R.id.tvSurplus)).setText("还差" + a.getGoods_assemble_surplus_number() + "人拼成");
        // An empty surplus_time counts as 0 and shows 00:00:00; a non-numeric value throws
        // NumberFormatException. Example: "3725" gives 剩余01:02:05.
        long seconds = StringUtil2.isEmpty(a.getSurplus_time()) ? 0 : Long.parseLong(a.getSurplus_time());
        ((TextView) view.findViewById(R.id.tvSurplusTime)).setText("剩余" + TimeFormatter.formatDuration(seconds));
        Picasso.with(context).load(a.getBuyer_avatar()).into((ImageView) view.findViewById(R.id.ivAvatar));
        // The lambda captures this row's entry, so the listener gets the object shown without
        // reading the list again.
        view.findViewById(R.id.btnJoin).setOnClickListener(v -> listener.onClick(v, position, a));
        return view;
    }
}
