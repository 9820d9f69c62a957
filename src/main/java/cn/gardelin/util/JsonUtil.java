/*
 * Parses JSON with one shared Gson instance; a Type allows generic targets such as lists.
 */
package cn.gardelin.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 解析
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * 按类型解析，失败返回 null
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
