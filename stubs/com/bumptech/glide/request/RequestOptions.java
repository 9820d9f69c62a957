// Stand-in for Glide's request options: the placeholder, error image and target size used.
package com.bumptech.glide.request;

import android.graphics.drawable.Drawable;

public class RequestOptions {
    public int placeholderId;
    public Drawable placeholderDrawable;
    public int errorId;
    public Drawable errorDrawable;
    public int width = -1;
    public int height = -1;

    /**
     * Setting the id leaves placeholderDrawable as it is, and that drawable still wins; Glide
     * clears it, so the latest call wins.
     */
    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestOptions error(Drawable drawable) {
        errorDrawable = drawable;
        return this;
    }

    public RequestOptions override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
