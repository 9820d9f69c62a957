// Stand-in for UMeng share's image media: it keeps the image the app hands in.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Context is ignored; source and settings are only stored, never compressed or loaded.
 */
public class UMImage {
    public enum CompressStyle {SCALE, QUALITY}

    public final Object source;
    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private UMImage thumb;

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    public UMImage(Context context, File file) {
        source = file;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public UMImage getThumb() {
        return thumb;
    }
}
