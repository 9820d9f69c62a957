/*
 * Bottom sheet with key/value rows and one hint line. Callers fill the rows with setParams and
 * then call setLoaded. The hint uses the list that setParams last stored, so calling
 * setLoaded(true) before setParams shows the empty-state text even if rows arrive later.
 */
package com.calsatro.mall.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsatro.mall.model.entity.KeyValueEntity;
import com.fenvovik.ysx.R;

import java.util.ArrayList;

import cn.gardelin.view.dialog.CommonDialog;

/**
 * 商品参数：加载完成前显示“加载中”，完成后列出参数，没有参数时显示“暂无参数”
 */
public class ParamsDialog extends CommonDialog {
    private final LinearLayout paramsLayout;
    private final TextView hintText;
    /**
     * Starts empty so that setLoaded works before any setParams call.
     */
    private ArrayList<KeyValueEntity> params = new ArrayList<>();

    public ParamsDialog(Context context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_params, null));
        setGravity(Gravity.BOTTOM);
        paramsLayout = findViewById(R.id.llParams);
        hintText = findViewById(R.id.tvParamsHint);
        findViewById(R.id.btnDialogClose).setOnClickListener(v -> dismiss());
    }

    public void setParams(ArrayList<KeyValueEntity> params) {
        this.params = params;
        // Clears the old rows first, so repeated calls replace the list rather than append to it.
        paramsLayout.removeAllViews();
        for (KeyValueEntity param : params) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_detail_try_size, paramsLayout, false);
            ((TextView) row.findViewById(R.id.tvName)).setText(param.getKey());
            ((TextView) row.findViewById(R.id.tvValue)).setText(param.getValue());
            paramsLayout.addView(row);
        }
    }

    public void setLoaded(boolean loaded) {
        hintText.setText(loaded ? "暂无参数" : "加载中");
        // The hint is hidden only when loaded is true and rows exist. Loaded with no rows shows
        // 暂无参数, and not loaded always shows 加载中.
        hintText.setVisibility(loaded && !params.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
