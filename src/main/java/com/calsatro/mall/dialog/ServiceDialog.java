/*
 * Shows the dialog_service layout as a CommonDialog anchored to the bottom of the screen, with a
 * close button that dismisses it.
 */
package com.calsatro.mall.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.fenvovik.ysx.R;

import cn.gardelin.view.dialog.CommonDialog;

/**
 * 服务说明（自底部弹出）
 */
public class ServiceDialog extends CommonDialog {
    public ServiceDialog(Context context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_service, null));
        setGravity(Gravity.BOTTOM);
        findViewById(R.id.btnDialogClose).setOnClickListener(v -> dismiss());
    }
}
