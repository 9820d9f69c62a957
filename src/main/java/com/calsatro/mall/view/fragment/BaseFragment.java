/*
 * Base class for the mall fragments. On attach it keeps the host context and creates a
 * LoadingDialog for it, so subclasses can use both from onAttach onwards but not before.
 */
package com.calsatro.mall.view.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import cn.gardelin.view.dialog.LoadingDialog;

/**
 * 商城 Fragment 基类：context 为所在的 Activity，loadingDialog 为加载中对话框
 */
public class BaseFragment extends Fragment {
    protected Context context;
    protected LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        loadingDialog = new LoadingDialog(context);
    }
}
