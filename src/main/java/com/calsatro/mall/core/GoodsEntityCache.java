/*
 * Ordered id-to-item table backed by LinkedHashMap: put and remove work by id, get works by
 * position, and size and clear act on the whole table.
 */
package com.calsatro.mall.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 按加入顺序保存的 id→条目 表：可按 id 增删，也可按位置取（列表适配器用）。
 * 以 Gson 整体存取。
 */
public class GoodsEntityCache<T> {
    private final LinkedHashMap<String, T> items = new LinkedHashMap<>();

    /**
     * 已有的 id 保持原位置并替换条目
     */
    public void put(String id, T item) {
        items.put(id, item);
    }

    public T remove(String id) {
        return items.remove(id);
    }

    public T get(int position) {
        // Each call copies every value into a new list, so a lookup costs time proportional to
        // size; a position outside 0..size-1 throws IndexOutOfBoundsException.
        return new ArrayList<>(items.values()).get(position);
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }
}
