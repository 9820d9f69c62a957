/*
 * Dialog listing the group buys open for one goods item. Each show() reloads the first page for
 * the id given to setGoodsCommonId and keeps only entries whose remaining count parses to more
 * than zero. Tapping an entry in the adapter dismisses the dialog and then passes the entry to the
 * listener.
 */
package com.calsatro.mall.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.calsatro.mall.model.GoodsModel;
import com.calsatro.mall.model.entity.AssembleEntity;
import com.calsatro.mall.view.adapter.AssembleAdapter;
import com.fenvovik.ysx.R;
import com.google.gson.Gson;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.gardelin.util.StringUtil2;
import cn.gardelin.view.dialog.CommonDialog;

/**
 * 全部可参加的拼团（打开时加载，只列出还有名额的），点“去拼团”交给 OnItemClickListener 并关闭
 */
public class AssembleListDialog extends CommonDialog {
    public interface OnItemClickListener {
        void onItemClick(View view, AssembleEntity assemble);
    }

    private final Context context;
    private final List<AssembleEntity> list = new ArrayList<>();
    private final AssembleAdapter adapter;
    /**
     * Must be set before show(); otherwise null is sent as goods_commonid.
     */
    private String goodsCommonId;
    private OnItemClickListener listener;

    public AssembleListDialog(Context context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_assemble_list, null));
        this.context = context;
        // The dialog is dismissed first, so the listener runs with it already closed.
        adapter = new AssembleAdapter(context, list, (v, position, assemble) -> {
            dismiss();
            if (listener != null) listener.onItemClick(v, assemble);
        });
        ((ListView) findViewById(R.id.lvAssemble)).setAdapter(adapter);
        findViewById(R.id.btnDialogClose).setOnClickListener(v -> dismiss());
    }

    public void setGoodsCommonId(String goodsCommonId) {
        this.goodsCommonId = goodsCommonId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The dialog appears at once with whatever the list held before; the list changes only
        // when the reply arrives.
        super.show();
        Map<String, String> params = new HashMap<>();
        params.put("goods_commonid", goodsCommonId);
        params.put("curpage", "1");
        params.put("page", "20");
        new GoodsModel(context).getAssembleList(params, new Bundle(), (result, datas, json, tag) -> {
            // Cleared on every reply, failures included, so a failed load shows an empty list.
            list.clear();
            JSONArray array = result == 1 && json != null ? json.optJSONArray("list") : null;
            if (array != null) {
                for (AssembleEntity a : new Gson().fromJson(array.toString(), AssembleEntity[].class)) {
                    // The remaining count must be non-empty and parse above 0: "3" is kept, "0"
                    // and "" are dropped; non-numeric text makes parseInt throw
                    // NumberFormatException.
                    if (!StringUtil2.isEmpty(a.getGoods_assemble_surplus_number()) && Integer.parseInt(a.getGoods_assemble_surplus_number()) > 0) {
                        list.add(a);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        });
    }
}
