/*
 * Public mutable fields with no accessors; goods is an untyped List<Object>, so callers cast each
 * element, and if_xianshi is a string rather than a boolean.
 */
package com.calsatro.mall.model.entity.homedata;

import java.util.List;

/**
 * 特卖专场：名称、商品、折扣说明与活动说明；是否限时、关键词与标签
 */
public class SpecialPlateResultBean {
    public String xianshi_name;
    public List<Object> goods;
    public String special_rate;
    public String xianshi_explain;
    public String if_xianshi;
    public String keywords;
    public String special_tag;
}
