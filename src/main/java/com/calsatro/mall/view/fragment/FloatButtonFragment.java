/*
 * Inflates a floating home button that opens BrowserActivity on HOME_URL.
 */
package com.calsatro.mall.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovik.ysx.R;
import com.fenvovik.ysx.view.activity.BrowserActivity;

/**
 * 悬浮的“首页”按钮：回到商城首页，关闭其上的页面
 */
public class FloatButtonFragment extends BaseFragment {
    static final String HOME_URL = "https://shop.example/";

    public static FloatButtonFragment newInstance() {
        return new FloatButtonFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_float_button, container, false);
        rootView.findViewById(R.id.mBtnFloatHome).setOnClickListener(v -> {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra(BrowserActivity.PARAM_URL, HOME_URL);
            // CLEAR_TOP together with SINGLE_TOP reuses a BrowserActivity already in the task: the
            // activities above it are finished and it receives this intent through onNewIntent. If
            // none is in the task, a new one starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });
        return rootView;
    }
}
