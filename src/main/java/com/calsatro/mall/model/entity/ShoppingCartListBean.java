/*
 * Maps the list response wrapper: the JSON key datas becomes data, and data holds cart_list.
 */
package com.calsatro.mall.model.entity;

import com.calsatro.mall.model.entity.homedata.MerchantEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 进货车列表接口的整个返回（datas.cart_list 为按商家分组的商品）
 */
public class ShoppingCartListBean {
    /**
     * The Java name differs from the JSON key, so without this Gson annotation data would stay
     * null.
     */
    @SerializedName("datas")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<MerchantEntity> cart_list;

        public List<MerchantEntity> getCart_list() {
            return cart_list;
        }
    }
}
