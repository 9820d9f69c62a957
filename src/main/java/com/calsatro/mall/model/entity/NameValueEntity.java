/*
 * Holds a name and a value as read-only strings; nothing in this class sets them.
 */
package com.calsatro.mall.model.entity;

/**
 * 名称与值，如试穿报告的一项
 */
public class NameValueEntity {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
