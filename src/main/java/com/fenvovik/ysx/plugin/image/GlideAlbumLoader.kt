/*
 * Adapts the loadImage builder to the Album picker: both overloads end in the string overload, and
 * the file variant passes the file's path as the source.
 */
package com.fenvovik.ysx.plugin.image

import android.widget.ImageView
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.AlbumLoader
import com.evvarel.glideutil.loadImage

class GlideAlbumLoader: AlbumLoader {
    override fun load(imageView: ImageView, albumFile: AlbumFile) {
        load(imageView, albumFile.path)
    }

    override fun load(imageView: ImageView, url: String) {
        loadImage {
            this.context = imageView.context //必填
            this.url = url //来源
            this.imageView = imageView //必填
        }
    }
}
