/*
 * Shows the images named in the "image_urls" string list in a swipeable pager opened at
 * "position", with a SlidingLayout wrapped around the page. PhotosPagerAdapter receives pageViews,
 * and PhotosPageListener reads it to find the PhotoView inside each stored page when resetting
 * zoom. The back layout and the hardware back key both remove the page from the application's
 * activity manager and finish it. Nothing is returned to the caller.
 */
package com.calsatro.mall.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.gardelin.tools.album.view.PhotoScaleType;
import cn.gardelin.tools.album.view.PhotoView;
import cn.gardelin.view.viewgroup.SlidingLayout;

import com.fenvovik.ysx.R;
import com.calsatro.mall.util.LogUtil;
import com.calsatro.mall.view.adapter.PhotosPagerAdapter;
import com.melmebex.taobaoer.TaobaoerApplication;

import java.util.ArrayList;

/**
 * 图片浏览
 */
public class PhotosActivity extends Activity {

    private Context context = this;

    // 多页面控件
    private ViewPager viewPager;
    private FrameLayout backLayout;
    // 数据源
    private ArrayList<String> imageUrls = new ArrayList<String>();
    // 页面Map
    private SparseArray<View> pageViews = new SparseArray<View>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSlidingEnabled()) {
            SlidingLayout slidingLayout = new SlidingLayout(this);
            slidingLayout.attachToActivity(this);
        }
        setContentView(R.layout.activity_photos);

        TaobaoerApplication.Companion.getAppManager().addActivity(this);
        int currentPosition = getIntent().getIntExtra("position", 0);
        // The cast expects the caller to have put an ArrayList of strings; it replaces the empty
        // default list.
        imageUrls = (ArrayList<String>) getIntent().getSerializableExtra("image_urls");
        initViews(currentPosition);
    }

    /**
     * Subclasses can return false to skip attaching SlidingLayout; this class always attaches it.
     */
    protected boolean isSlidingEnabled() {
        return true;
    }

    private void initViews(int position) {
        viewPager = (ViewPager) findViewById(R.id.mImageViewPager);
        backLayout = (FrameLayout) findViewById(R.id.mLayoutBack);
        backLayout.setOnClickListener(new PhotosBackListener());

        PhotosPagerAdapter imageAdapter = new PhotosPagerAdapter(context, imageUrls, pageViews);
        viewPager.setAdapter(imageAdapter);
        // setCurrentItem runs after setAdapter because the pager needs its pages before it can
        // move to position.
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new PhotosPageListener());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.log("TAG", "关闭Activity-->" + getClass().getName());
            TaobaoerApplication.Companion.getAppManager().removeActivity(getClass().getName());
            finish();
            flag = true;
        }
        return flag;
    }

    private class PhotosPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Once the pager rests (offset 0), the neighbouring pages found in pageViews have the
            // view with id mPhotoView reset to the default scale. The bounds checks skip the left
            // page at 0 and the right page at the last index; with 5 URLs at position 4, only page
            // 3 is reset.
            if (positionOffset == 0 && positionOffset == 0) {
                if (position != 0) {
                    int p = position - 1;
                    if (pageViews.get(p) != null) {
                        ((PhotoView) pageViews.get(p).findViewById(R.id.mPhotoView)).setScale(PhotoScaleType.DEFAULT, 0, 0);
                    }
                }
                if (position != imageUrls.size() - 1) {
                    int p = position + 1;
                    if (pageViews.get(p) != null) {
                        ((PhotoView) pageViews.get(p).findViewById(R.id.mPhotoView)).setScale(PhotoScaleType.DEFAULT, 0, 0);
                    }
                }
            }
        }

        /**
         * Nothing here depends on the selected page, so it is not tracked.
         */
        @Override
        public void onPageSelected(int position) {

        }
    }

    class PhotosBackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mLayoutBack:
                    // Unregisters by class name, as onKeyDown does, so both ways out remove the
                    // same entry.
                    TaobaoerApplication.Companion.getAppManager().removeActivity(PhotosActivity.this.getClass().getName());
                    finish();
                    break;

                default:
                    break;
            }
        }

    }

}
