package com.calsatro.mall.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 加载网络图片；地址为空或加载中显示 placeholder
 */
public class ImageLoader {
    public static void display(Context context, String url, int placeholder, ImageView view) {
        if (TextUtils.isEmpty(url)) view.setImageResource(placeholder);
        else Picasso.with(context).load(url).placeholder(placeholder).into(view);
    }
}
