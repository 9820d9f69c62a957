/*
 * Static image and Intent helpers built on Picasso. display always sets something on the view,
 * while loadRounded skips silently on bad input.
 */
package com.calsatro.mall.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melmebex.taobaoer.utils.CornerTransformation;
import com.squareup.picasso.Picasso;

/**
 * 加载网络图片；地址为空或加载中显示 placeholder。copyExtras 把一组 extras 抄进 Intent
 */
public class ImageLoader {
    public static void display(Context context, String url, int placeholder, ImageView view) {
        if (TextUtils.isEmpty(url)) view.setImageResource(placeholder);
        else Picasso.with(context).load(url).placeholder(placeholder).into(view);
    }

    /** Loads the image with corners of `radius` dp, scaled to the view's width. */
    public static void loadRounded(Context context, String url, ImageView view, float radius) {
        // A null view or empty URL returns without touching the view, unlike display, which shows
        // the placeholder.
        if (view == null || TextUtils.isEmpty(url)) return;
        float density = context.getResources().getDisplayMetrics().density;
        // Only a positive layout width is used; MATCH_PARENT and WRAP_CONTENT are negative, so
        // they and 0 fall back to 100 dp, which is 300 px at density 3.
        int width = view.getLayoutParams() != null && view.getLayoutParams().width > 0 ? view.getLayoutParams().width : (int) (100 * density);
        // The radius is given in dp and scaled by density, so 8 dp at density 2 gives 16 px.
        Picasso.with(context).load(url).transform(new CornerTransformation(radius * density, width)).into(view);
    }

    public static void copyExtras(Bundle extras, Intent intent) {
        if (extras != null) intent.putExtras(extras);
    }
}
