/*
 * Copies one regular file to a destination path, creating any missing parent directories, and
 * reports success as a boolean instead of throwing.
 */
package com.evvarel.utilslibrary.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 复制文件，成功返回 true
     */
    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        // If the missing parent folders cannot be created, the copy is not attempted.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Both streams are closed by try-with-resources. An existing dest is overwritten, and
        // after a read or write error it may be left partly written.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
