package com.calsatro.mall.view.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 商城 Fragment 基类：context 为所在的 Activity
 */
public class BaseFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
