/*
 * Inflates fragment_header2 and exposes its header container, the content frame below the header,
 * and the back image, so a subclass or host can fill them and wire them up. Every field is
 * assigned only in onCreateView, so the getters return null before the view exists, and setTitle
 * needs the view to have been created first.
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

/**
 * 带内容区的头部 Fragment：头部（返回、标题）下方是供页面填充的 contentFrame
 */
public class BaseHeader2Fragment extends Fragment {
    private FrameLayout headerLayout;
    private FrameLayout contentFrame;
    private ImageView backView;
    private TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_header2, container, false);
        headerLayout = rootView.findViewById(R.id.header_layout);
        contentFrame = rootView.findViewById(R.id.mContentFrame);
        backView = rootView.findViewById(R.id.mIvBack);
        titleView = rootView.findViewById(R.id.mTvTitle);
        return rootView;
    }

    /**
     * titleView is null until onCreateView has run, so this must be called after the view is
     * created.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }

    public FrameLayout getContentFrame() {
        return contentFrame;
    }

    public ImageView getBackView() {
        return backView;
    }
}
