/*
 * Names the scale modes passed to PhotoView.setScale; only DEFAULT exists.
 */
package cn.gardelin.tools.album.view;

/**
 * 照片缩放方式：DEFAULT 为整张照片居中适应视图
 */
public enum PhotoScaleType {
    DEFAULT
}
