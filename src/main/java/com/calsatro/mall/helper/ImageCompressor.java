/*
 * Reads only the image bounds first. A file already within the pixel and byte limits is returned
 * byte for byte. Any other file is decoded with a power-of-two sample size, scaled to fit and
 * re-encoded as JPEG at falling quality. The file-writing overload wraps the byte version, and
 * resize is a separate plain scale.
 */
package com.calsatro.mall.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 图片压缩：缩到给定宽高以内，再降低 JPEG 质量直到不超过给定字节数。
 * 已在范围内的图片原样保留。
 */
public class ImageCompressor {

    public static byte[] compress(File file, int maxWidth, int maxHeight, int maxBytes) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        // BitmapFactory leaves outWidth non-positive when it cannot read the bounds, so a file
        // that is not an image fails here.
        if (bounds.outWidth <= 0) throw new IOException("not an image: " + file);
        if (file.length() <= maxBytes && bounds.outWidth <= maxWidth && bounds.outHeight <= maxHeight) {
            // The bytes are returned unchanged, so the original format is kept and there is no
            // JPEG re-encode.
            byte[] data = new byte[(int) file.length()];
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.readFully(data);
            }
            return data;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while both halved sides stay at or above the limits. For
        // example, 4000×3000 into 1000×1000 stops at 2, since 3000/4=750 is below 1000.
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // Fits the decoded image inside the box and never upscales. For example, 2000×1500 gives
        // min(0.5, 0.667)=0.5, so the result is 1000×750.
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxBytes && quality > 10);
        return out.toByteArray();
    }

    /**
     * 压缩后保存为 dir 下的 name
     */
    public static File compress(File file, int maxWidth, int maxHeight, int maxBytes, String dir, String name) throws IOException {
        byte[] data = compress(file, maxWidth, maxHeight, maxBytes);
        File folder = new File(dir);
        folder.mkdirs();
        File result = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(result)) {
            out.write(data);
        }
        return result;
    }

    /**
     * 缩放为 width × height；bitmap 为空时返回 null
     */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
