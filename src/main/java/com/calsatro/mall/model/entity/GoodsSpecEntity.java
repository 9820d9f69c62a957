/*
 * Pairs a goods id with a quantity. Both are strings with setters, so a selection can be built in
 * code and filled in step by step.
 */
package com.calsatro.mall.model.entity;
/**
 * 选中规格对应的商品及购买数量
 */
public class GoodsSpecEntity {
    private String goods_id;
    private String num;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
