/*
 * Serializable holder for one store's id, name, goods total, freight, store vouchers and goods.
 * Goods can sit in goods_list or in data, and cart holds a single CartEntity. Some fields have
 * only a setter (total, freight, cart) and some only a getter (voucher list, data).
 */
package com.calsatro.mall.model.entity.homedata;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家：进货车列表中 data 为其商品，下单信息中 goods_list 为其商品
 */
public class MerchantEntity implements Serializable {
    private String store_id;
    private String store_name;
    /**
     * Kept as a float, unlike freight, which is a string.
     */
    private float store_goods_total;
    private String freight;
    /**
     * Getter only; may be null.
     */
    private ArrayList<com.calsatro.mall.model.entity.VoucherEntity> store_voucher_list;
    private com.calsatro.mall.model.entity.CartEntity cart;
    private ArrayList<com.calsatro.mall.model.entity.CartEntity> goods_list;
    /**
     * data and goods_list are separate lists; neither getter falls back to the other, and both can
     * be null.
     */
    private ArrayList<com.calsatro.mall.model.entity.CartEntity> data;

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public void setStore_goods_total(float store_goods_total) {
        this.store_goods_total = store_goods_total;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public ArrayList<com.calsatro.mall.model.entity.VoucherEntity> getStore_voucher_list() {
        return store_voucher_list;
    }

    public void setCart(com.calsatro.mall.model.entity.CartEntity cart) {
        this.cart = cart;
    }

    public ArrayList<com.calsatro.mall.model.entity.CartEntity> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<com.calsatro.mall.model.entity.CartEntity> goods_list) {
        this.goods_list = goods_list;
    }

    public ArrayList<com.calsatro.mall.model.entity.CartEntity> getData() {
        return data;
    }
}
