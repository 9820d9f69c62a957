/*
 * Shows the dialog_flag layout, which explains a label, as a CommonDialog with one close button
 * that dismisses it and no other state.
 */
package com.calsatro.mall.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import com.fenvovik.ysx.R;

import cn.gardelin.view.dialog.CommonDialog;

/**
 * 标签说明：收货送一手币
 */
public class FlagDialog extends CommonDialog {
    public FlagDialog(Context context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_flag, null));
        findViewById(R.id.btnDialogClose).setOnClickListener(v -> dismiss());
    }
}
