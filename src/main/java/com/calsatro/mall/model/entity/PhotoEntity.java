/*
 * Describes one photo by name, path, timestamp and a check flag, with an in-memory Bitmap
 * alongside; every field has a setter.
 */
package com.calsatro.mall.model.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 相册中的一张照片；bitmap 只在内存中，不随序列化传递
 */
public class PhotoEntity implements Serializable {
    private String photoName;
    private String photoPath;
    private long timestamp;
    private boolean check;
    /**
     * Java serialization skips a transient field, so a deserialized copy has a null bitmap and the
     * image must be loaded again, for example from photoPath.
     */
    private transient Bitmap bitmap;

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * This boolean getter is named getCheck, not isCheck, so bean tools that expect isCheck will
     * not find it.
     */
    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
