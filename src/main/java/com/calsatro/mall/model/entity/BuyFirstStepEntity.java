/*
 * Holds what is needed before placing an order: a single CartEntity, a list of merchant groups, a
 * freight string and three hash strings that are returned unchanged. Only store_cart_list has a
 * setter, so code can replace the merchant groups; everything else can only be read.
 */
package com.calsatro.mall.model.entity;

import java.util.List;

/**
 * 下单前的购买信息：按商家分组的商品（拼单时为 goods_info）、运费与下单用的校验串
 */
public class BuyFirstStepEntity {
    private CartEntity goods_info;
    private List<com.calsatro.mall.model.entity.homedata.MerchantEntity> store_cart_list;
    /**
     * The freight is a string and is not parsed here.
     */
    private String freight_amount;
    private String vat_hash;
    private String offpay_hash;
    private String offpay_hash_batch;

    public CartEntity getGoods_info() {
        return goods_info;
    }

    public List<com.calsatro.mall.model.entity.homedata.MerchantEntity> getStore_cart_list() {
        return store_cart_list;
    }

    public void setStore_cart_list(List<com.calsatro.mall.model.entity.homedata.MerchantEntity> store_cart_list) {
        this.store_cart_list = store_cart_list;
    }

    public String getFreight_amount() {
        return freight_amount;
    }

    public String getVat_hash() {
        return vat_hash;
    }

    public String getOffpay_hash() {
        return offpay_hash;
    }

    public String getOffpay_hash_batch() {
        return offpay_hash_batch;
    }
}
