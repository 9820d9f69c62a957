/*
 * Holds the shared DCIM/Camera directory. cameraDir is the same File object, so camera shots land
 * in the folder the album lists.
 */
package cn.gardelin.config;

import android.os.Environment;

import java.io.File;

/**
 * 存储目录：相册照片所在目录（DCIM/Camera），相机拍照的输出目录同在此处
 */
public class StorageConfig {
    public static File photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    public static File cameraDir = photoDir;
}
