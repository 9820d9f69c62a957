/*
 * Shows a full-screen, swipeable gallery of product images. The start position and the URL list
 * come from the intent, and the pager is filled by a PhotosPagerAdapter. The adapter shares
 * photoViews with the page listener, which uses it to reset zoom on the pages beside the one in
 * view. The close button and the back key both remove this activity from the application's
 * activity list and finish it.
 */
package com.calsatro.mall.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.gardelin.tools.album.view.PhotoScaleType;
import cn.gardelin.tools.album.view.PhotoView;
import cn.gardelin.view.viewgroup.SlidingLayout;
import cn.gardelin.view.viewpager.IndexViewPager;

import com.fenvovik.ysx.R;
import com.calsatro.mall.util.LogUtil;
import com.calsatro.mall.view.adapter.PhotosPagerAdapter;
import com.melmebex.taobaoer.TaobaoerApplication;

import java.util.ArrayList;

public class GoodsDetailBigPictureActivity extends Activity{
    private Context context = this;
    private IndexViewPager viewPager;
    private FrameLayout closeButton;

    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Handed to the adapter and read by the page listener by page position. Page views are
     * expected to be stored under their position.
     */
    private SparseArray<View> photoViews = new SparseArray<>();
    
    /**
     * Hook for subclasses: returning true makes onCreate attach a SlidingLayout for
     * swipe-to-go-back.
     */
    protected boolean canSlideBack(){
        return true;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail_big_picture);


        // 侧滑返回
        if(canSlideBack() == true) {
            SlidingLayout slidingLayout = new SlidingLayout(this);
            slidingLayout.attachToActivity(this);
        }
        TaobaoerApplication.Companion.getInstance().addActivity(this);

        int position = getIntent().getIntExtra("position", 0);
        // Replaces the initial empty list with the intent's list, unchecked. If the extra is
        // absent, the result is null.
        imageUrls = (ArrayList<String>) getIntent().getSerializableExtra("image_urls");

        setupViewPager(position);
    }

    /**
     * 设置ViewPager
     *
     * @param position 当前项
     */
    private void setupViewPager(int position) {
        viewPager = (IndexViewPager) findViewById(R.id.mImageViewPager);
        closeButton = (FrameLayout) findViewById(R.id.flClose);
        closeButton.setOnClickListener(new CloseClickListener());

        PhotosPagerAdapter adapter = new PhotosPagerAdapter(context, imageUrls, photoViews);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private class PageChangeListener implements IndexViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A zero offset means scrolling has settled exactly on the page at position. The
            // neighbours on each side are then reset to default scale, so a zoomed page is
            // unzoomed by the time the user swipes back to it. At position 0 only the right
            // neighbour is reset, and at the last position only the left one.
            if (positionOffset == 0 && positionOffset == 0) {
                if (position != 0) {
                    View view1 = photoViews.get(position - 1);
                    if (view1 != null) {
                        PhotoView photoView = (PhotoView) view1.findViewById(R.id.mPhotoView);
                        photoView.setScale(PhotoScaleType.DEFAULT, 0, 0);
                    }
                }
                if (position != imageUrls.size() - 1) {
                    View view1 = photoViews.get(position + 1);
                    if (view1 != null) {
                        PhotoView photoView = (PhotoView) view1.findViewById(R.id.mPhotoView);
                        photoView.setScale(PhotoScaleType.DEFAULT, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

    }

    class CloseClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.flClose:
                    TaobaoerApplication.Companion.getInstance().removeActivity(GoodsDetailBigPictureActivity.this.getClass().getName());
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed after deregistering and finishing. Every other key returns false, which
        // marks the event as not handled here.
        switch (keyCode) {
            // 返回键
            case KeyEvent.KEYCODE_BACK:
                LogUtil.log("TAG", "关闭Activity-->" + getClass().getName());
                TaobaoerApplication.Companion.getInstance().removeActivity(getClass().getName());
                finish();
                return true;
        }

        return false;
    }
}
