/*
 * Pages through local photos, one zoomable PhotoView per PhotoEntity, loaded from the photo's file
 * path. The caller's SparseArray pages tracks the live PhotoView for each position: an entry is
 * added on instantiate and removed on destroy.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.calsatro.mall.model.entity.PhotoEntity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import cn.gardelin.tools.album.view.PhotoView;

/**
 * 本地照片预览页：每页一个可缩放的 PhotoView，按位置记入 pages
 */
public class PreviewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<PhotoEntity> photos;
    /**
     * Shared with the caller and changed in place, so the caller can work with the PhotoView at
     * the current position.
     */
    private final SparseArray<PhotoView> pages;

    public PreviewPagerAdapter(Context context, List<PhotoEntity> photos, SparseArray<PhotoView> pages) {
        this.context = context;
        this.photos = photos;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView page = new PhotoView(context);
        // Loads the file at photoPath through Picasso, not the photo's in-memory bitmap.
        Picasso.with(context).load(new File(photos.get(position).getPhotoPath())).into(page);
        pages.put(position, page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the entry when the page leaves the ViewPager, so a position with no live page
        // has no PhotoView in the map.
        pages.remove(position);
        container.removeView((View) object);
    }
}
