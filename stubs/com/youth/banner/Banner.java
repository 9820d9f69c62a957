// Stand-in for youth Banner 1.4 (not served; 2.x is an AAR with another API): a paging image banner.
// Each image of setImages() becomes a page drawn by the image loader; with auto play the pages turn
// every delay and wrap round; a tap reports the page's position to the OnBannerListener.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // After the last page this jumps back to page 0, whereas Banner 1.4 pads the pager
            // with extra pages so the loop runs on without a jump back.
            if (images.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Ignored in this stub, while Banner 1.4 draws the chosen indicator and title style.
     */
    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    /**
     * Ignored in this stub, while Banner 1.4 places its indicator by this gravity.
     */
    public Banner setIndicatorGravity(int type) {
        return this;
    }

    /**
     * Ignored in this stub, so pages turn plainly instead of through the transformer Banner 1.4
     * would set.
     */
    public Banner setBannerAnimation(Class<?> transformer) {
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        return this;
    }

    public Banner setViewPagerIsScroll(boolean isScroll) {
        pager.setEnabled(isScroll);
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner start() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View view = imageLoader.createImageView(getContext());
                imageLoader.displayImage(getContext(), images.get(position), view);
                view.setOnClickListener(v -> {
                    if (listener != null) listener.OnBannerClick(position);
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        removeCallbacks(turn);
        if (autoPlay) postDelayed(turn, delayTime);
        return this;
    }

    /** The pager that holds the pages. */
    public ViewPager getViewPager() {
        return pager;
    }
}
