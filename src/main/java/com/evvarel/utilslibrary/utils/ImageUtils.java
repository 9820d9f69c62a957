/*
 * Image file helpers. They decode a file to a Bitmap and re-encode it as JPEG, either shrunk by a
 * sample size or at a chosen quality, and they read any file into a one-line Base64 string. Decode
 * or I/O failures return false or an empty string rather than throwing.
 */
package com.evvarel.utilslibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * 按采样率缩小图片，以 JPEG 写入 dst
     */
    public static boolean compressImageByScale(File src, int inSampleSize, File dst) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder uses a power of two at or below this value: 4 gives a quarter of the width
        // and height, and 3 is rounded down to 2.
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        // JPEG quality 100 keeps encoding loss low, so the size reduction comes mostly from the
        // smaller pixel count.
        return bitmap != null && writeJpeg(bitmap, 100, dst);
    }

    /**
     * 按质量重新编码为 JPEG，src 与 dst 可为同一文件
     */
    public static boolean compressImageByQuality(File src, int quality, File dst) {
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath());
        return bitmap != null && writeJpeg(bitmap, quality, dst);
    }

    private static boolean writeJpeg(Bitmap bitmap, int quality, File dst) {
        // Opening the stream truncates dst, and compress returns false if encoding fails.
        try (FileOutputStream out = new FileOutputStream(dst)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 文件内容转 Base64（不换行）
     */
    public static String imageToBase64(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable path yields an empty string, not null.
            return "";
        }
    }
}
