/*
 * Gathers one product page: the goods info, the store, reviews, a list of suit goods, and two maps
 * for stock and specs. Only goods_info, goods_image, pindou_number and buy_Num can be set; the
 * rest can only be read.
 */
package com.calsatro.mall.model.entity;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 商品详情
 */
public class GoodsDetailEntity {

    private GoodsInfoEntity goods_info;
    private String goods_image;
    private StoreInfoEntity store_info;
    private List<CommentEntity> goods_evaluate;
    private String pindou_number;
    /**
     * Stays a string, so any check on it compares text, not a boolean.
     */
    private String if_five_goods;
    private List<GoodsEntity> goods_groups_suit;
    /**
     * Declared as a TreeMap, so keys iterate in String natural order; for example, "10" sorts
     * before "9".
     */
    private TreeMap<String, String> goods_storage;
    private Map<String, String> spec_list;
    /**
     * The only int field; it starts at 0 until setBuy_Num is called.
     */
    private int buy_Num;

    public GoodsInfoEntity getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(GoodsInfoEntity goods_info) {
        this.goods_info = goods_info;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public StoreInfoEntity getStore_info() {
        return store_info;
    }

    public List<CommentEntity> getGoods_evaluate() {
        return goods_evaluate;
    }

    public String getPindou_number() {
        return pindou_number;
    }

    public void setPindou_number(String pindou_number) {
        this.pindou_number = pindou_number;
    }

    public String getIf_five_goods() {
        return if_five_goods;
    }

    public List<GoodsEntity> getGoods_groups_suit() {
        return goods_groups_suit;
    }

    public TreeMap<String, String> getGoods_storage() {
        return goods_storage;
    }

    public Map<String, String> getSpec_list() {
        return spec_list;
    }

    public int getBuy_Num() {
        return buy_Num;
    }

    public void setBuy_Num(int buy_Num) {
        this.buy_Num = buy_Num;
    }
}
