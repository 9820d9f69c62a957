/*
 * Pages through goods media. Each page is a CENTER_CROP ImageView loaded by Picasso. A page whose
 * viewModel is 1 also puts a Jzvd player in a FrameLayout under that image. One external play
 * button, playerIv, starts the most recently created player and hides itself. stopVideo resets a
 * playing player and shows the button again. Constructing the adapter hides bannerIv.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calsatro.mall.model.entity.ImageEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

import cn.jzvd.Jzvd;

/**
 * 商品图片轮播：viewModel 0 为图片页（点击查看大图），1 为视频页（封面图上的播放按钮开始播放）。
 * 设置后隐藏首屏单图 bannerIv
 */
public class ImageBannerAdapter extends PagerAdapter {
    public interface ClickListener {
        void onClick(int position);
    }

    private final Context context;
    private final List<ImageEntity> images;
    private final ClickListener listener;
    private final ImageView playerIv;
    /**
     * Holds only the player from the most recently instantiated video page. Both the play button
     * and stopVideo act on this one player.
     */
    private Jzvd video;

    public ImageBannerAdapter(Context context, List<ImageEntity> images, ClickListener listener, ImageView bannerIv, ImageView playerIv) {
        this.context = context;
        this.images = images;
        this.listener = listener;
        this.playerIv = playerIv;
        bannerIv.setVisibility(View.GONE);
        // Does nothing while no video page has been created yet.
        playerIv.setOnClickListener(v -> {
            if (video != null) {
                video.startVideo();
                playerIv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 停止播放，重新显示播放按钮
     */
    public void stopVideo() {
        // Acts only while the player is in the playing state, so calling it at other times leaves
        // the play button as it is.
        if (video != null && video.state == Jzvd.STATE_PLAYING) {
            video.reset();
            playerIv.setVisibility(View.VISIBLE);
        }
    }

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
        ImageEntity entity = images.get(position);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(context).load(entity.getUrl()).into(cover);
        View page = cover;
        // The video page is a frame with the player added first and the cover added second, so the
        // cover is drawn on top of the player.
        if (entity.getViewModel() == 1) {
            FrameLayout frame = new FrameLayout(context);
            video = new Jzvd(context);
            video.setUp(entity.getVedioUrl(), "");
            frame.addView(video);
            frame.addView(cover);
            // Tapping the player goes through stopVideo, which resets it and shows the play button
            // again.
            video.setOnClickListener(v -> stopVideo());
            page = frame;
        } else {
            // Only image pages report clicks, using the page position captured here.
            cover.setOnClickListener(v -> listener.onClick(position));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
