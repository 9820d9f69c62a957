/*
 * Orders photos newest first by swapping the arguments to Long.compare, so equal timestamps
 * compare as 0.
 */
package com.calsatro.mall.image.comparator;

import com.calsatro.mall.model.entity.PhotoEntity;

import java.util.Comparator;

/**
 * 照片按时间排序，最新的在前
 */
public class PhotoTimeComparator implements Comparator<PhotoEntity> {
    @Override
    public int compare(PhotoEntity a, PhotoEntity b) {
        return Long.compare(b.getTimestamp(), a.getTimestamp());
    }
}
