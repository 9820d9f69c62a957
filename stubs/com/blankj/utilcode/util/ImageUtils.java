// Stand-in for utilcode's ImageUtils: bitmap scaling.
package com.blankj.utilcode.util;

import android.graphics.Bitmap;

public final class ImageUtils {
    public static Bitmap compressByScale(Bitmap src, int newWidth, int newHeight, boolean recycle) {
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0) return null;
        Bitmap ret = Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
        if (recycle && !src.isRecycled() && ret != src) src.recycle();
        return ret;
    }
}
