/*
 * Small file helpers for deleting a path and for creating a file in a directory.
 */
package cn.gardelin.util;

import java.io.File;

public class FileUtil {
    /**
     * 删除文件，路径为空或文件不存在时返回 false
     */
    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * 在目录下建出文件（目录不存在时先建目录）；失败时返回 null
     */
    public static File createFile(File dir, String name) {
        try {
            dir.mkdirs();
            File file = new File(dir, name);
            // createNewFile returns false when the file already exists, and that existing file is
            // still returned.
            file.createNewFile();
            return file;
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
