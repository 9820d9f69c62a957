/*
 * Bottom sheet with a call row and a cancel row, shown in a CommonDialog. builder() creates the
 * dialog and both rows and stores them, so it must run before setPhone, setOnCallClickListener or
 * show, which all use those stored views. Tapping either row dismisses the sheet.
 */
package com.calsatro.mall.view.weidget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gardelin.view.dialog.CommonDialog;

/**
 * 底部弹出的拨号菜单：电话号码（点后交给监听者）与取消
 */
public class ActionSheetBuilder {
    private final Context context;
    private CommonDialog dialog;
    private TextView phoneView;

    public ActionSheetBuilder(Context context) {
        this.context = context;
    }

    /**
     * Calling this again builds a fresh dialog and rows, and any earlier phone text or listener is
     * lost.
     */
    public ActionSheetBuilder builder() {
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        dialog = new CommonDialog(context, sheet);
        dialog.setGravity(Gravity.BOTTOM);
        // The call row starts empty and gets its text only from setPhone.
        phoneView = item(sheet, "");
        item(sheet, "取消").setOnClickListener(v -> dialog.dismiss());
        return this;
    }

    private TextView item(LinearLayout sheet, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        view.setPadding(0, 40, 0, 40);
        sheet.addView(view);
        return view;
    }

    public ActionSheetBuilder setPhone(String phone) {
        phoneView.setText("呼叫 " + phone);
        return this;
    }

    public ActionSheetBuilder setOnCallClickListener(final View.OnClickListener listener) {
        // The sheet is dismissed first, and then the caller's listener receives the tapped row.
        phoneView.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
