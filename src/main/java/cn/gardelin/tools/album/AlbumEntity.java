/*
 * Wraps one picked photo's file path; it is Serializable so a list of them can travel as an Intent
 * extra.
 */
package cn.gardelin.tools.album;

import java.io.Serializable;

/**
 * 相册中选中的一张照片
 */
public class AlbumEntity implements Serializable {
    public String path;

    public AlbumEntity(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
