package cn.gardelin.util;

import java.io.File;

public class FileUtil {
    /**
     * 删除文件，路径为空或文件不存在时返回 false
     */
    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }
}
