// Stand-in for youth Banner 1.4's image loader: makes each page's ImageView and draws an image into it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader {
    public View createImageView(Context context) {
        return new ImageView(context);
    }

    public void displayImage(Context context, Object path, View view) {
        displayImage(context, path, (ImageView) view);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
