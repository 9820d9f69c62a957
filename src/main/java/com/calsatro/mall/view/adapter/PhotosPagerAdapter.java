/*
 * Pages through network images, one zoomable PhotoView per URL, inflated from item_photo_page. The
 * caller's SparseArray pages always maps each position to its currently attached page: an entry is
 * added on instantiate and removed on destroy, so the caller can reach the view for the current
 * position.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovik.ysx.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import cn.gardelin.tools.album.view.PhotoView;

/**
 * 网络图片浏览页：每页一个可缩放的 PhotoView（mPhotoView），页面按位置记入 pages
 */
public class PhotosPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> urls;
    /**
     * Shared with the caller and changed in place. It holds only pages the ViewPager currently
     * keeps alive.
     */
    private final SparseArray<View> pages;

    public PhotosPagerAdapter(Context context, List<String> urls, SparseArray<View> pages) {
        this.context = context;
        this.urls = urls;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_photo_page, container, false);
        Picasso.with(context).load(urls.get(position)).into((PhotoView) page.findViewById(R.id.mPhotoView));
        // Recorded before the page is attached, so the entry exists as soon as the ViewPager has
        // the page.
        pages.put(position, page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed together with the view, so the map never holds a page that has been detached.
        pages.remove(position);
        container.removeView((View) object);
    }
}
