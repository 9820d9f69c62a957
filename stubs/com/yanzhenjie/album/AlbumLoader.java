// Stand-in for Album's thumbnail loader contract, which the app implements.
package com.yanzhenjie.album;

import android.widget.ImageView;

public interface AlbumLoader {
    void load(ImageView imageView, AlbumFile albumFile);

    void load(ImageView imageView, String url);
}
