/*
 * Fragment that inflates a header layout and exposes its header container and back button so
 * callers can fill or wire them. The title is both kept in the protected field and shown in the
 * title view. The views are looked up only in onCreateView, so setTitle and the getters depend on
 * the view having been created first.
 */
package com.calsatro.mall.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovik.ysx.R;

public class BaseHeader1Fragment extends Fragment {

    private View rootView;
    private FrameLayout headerLayout;
    private ImageView backView;
    private TextView titleView;

    protected String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A null parent means the layout_* attributes on the layout's root element are not applied
        // to the returned view.
        rootView = inflater.inflate(R.layout.fragment_header1, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        headerLayout = rootView.findViewById(R.id.header_layout);
        backView = rootView.findViewById(R.id.mIvBack);
        titleView = rootView.findViewById(R.id.mTvTitle);
    }

    /**
     * titleView is assigned in initViews, so calling this before onCreateView throws a
     * NullPointerException.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }

    public ImageView getBackView() {
        return backView;
    }
}
