package com.calsatro.mall.model.entity;

/**
 * 商品详情
 */
public class GoodsDetailEntity {

    private GoodsInfoEntity goods_info;

    public GoodsInfoEntity getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(GoodsInfoEntity goods_info) {
        this.goods_info = goods_info;
    }
}
