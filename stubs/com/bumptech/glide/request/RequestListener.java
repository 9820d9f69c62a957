// Stand-in for Glide's request listener.
package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

public interface RequestListener<R> {
    /**
     * Glide passes a GlideException here; this stub takes any Exception.
     */
    boolean onLoadFailed(Exception e, Object model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);
}
