/*
 * Extends GoodsEntity with cart data, so one class serves every kind of row. viewModel selects the
 * kind, and the remaining fields are filled only as that kind needs. Rows can nest: childList
 * holds more CartEntity rows and merchantCart points to another CartEntity. Group-buy data arrives
 * in two forms: as flat read-only strings, and as an AssembleEntity that has a setter. Because the
 * class is Serializable, fields inherited from GoodsEntity are serialized together with its own
 * fields.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 进货车中的一行：商家标题、商品、空进货车、推荐标题或推荐商品（viewModel 1-5）；下单、订单中的商品
 */
public class CartEntity extends GoodsEntity implements Serializable {
    /**
     * A new row has viewModel 0, which is outside the 1-5 kinds, until setViewModel is called.
     */
    private int viewModel;
    /**
     * A separate int with its own setter; like viewModel, it starts at 0.
     */
    private int mode;
    /**
     * Nested rows of the same class. The list is null until set, so iterating over it needs a null
     * check.
     */
    private List<CartEntity> childList;
    /**
     * Points to another row. Combined with childList this can form a cycle, which Java
     * serialization handles but a naive recursive walk would not.
     */
    private CartEntity merchantCart;
    /**
     * Holds a grid item from the homedata package rather than a cart row.
     */
    private com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item recommend;
    private AssembleEntity assembleEntity;
    private String cart_id;
    private String goods_storage;
    private String goods_state;
    /**
     * Keyed by Integer and has no setter. goods_spec_desc below does have a setter, so code can
     * write a text description even when this map is null.
     */
    private Map<Integer, String> goods_spec;
    private String goods_spec_desc;
    private String store_id;
    private String store_name;
    /**
     * An int flag. The four goods_assemble_* strings after it repeat field names from
     * AssembleEntity, and none of them has a setter.
     */
    private int is_assemble;
    private String goods_assemble_mode;
    private String goods_assemble_number_limit;
    private String goods_assemble_surplus_number;
    private String goods_assemble_number;

    public int getViewModel() {
        return viewModel;
    }

    public void setViewModel(int viewModel) {
        this.viewModel = viewModel;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<CartEntity> getChildList() {
        return childList;
    }

    public void setChildList(List<CartEntity> childList) {
        this.childList = childList;
    }

    public CartEntity getMerchantCart() {
        return merchantCart;
    }

    public void setMerchantCart(CartEntity merchantCart) {
        this.merchantCart = merchantCart;
    }

    public com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item getRecommend() {
        return recommend;
    }

    public void setRecommend(com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item recommend) {
        this.recommend = recommend;
    }

    public AssembleEntity getAssembleEntity() {
        return assembleEntity;
    }

    public void setAssembleEntity(AssembleEntity assembleEntity) {
        this.assembleEntity = assembleEntity;
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getGoods_storage() {
        return goods_storage;
    }

    public void setGoods_storage(String goods_storage) {
        this.goods_storage = goods_storage;
    }

    public String getGoods_state() {
        return goods_state;
    }

    public Map<Integer, String> getGoods_spec() {
        return goods_spec;
    }

    public String getGoods_spec_desc() {
        return goods_spec_desc;
    }

    public void setGoods_spec_desc(String goods_spec_desc) {
        this.goods_spec_desc = goods_spec_desc;
    }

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

    public int getIs_assemble() {
        return is_assemble;
    }

    public String getGoods_assemble_mode() {
        return goods_assemble_mode;
    }

    public String getGoods_assemble_number_limit() {
        return goods_assemble_number_limit;
    }

    public String getGoods_assemble_surplus_number() {
        return goods_assemble_surplus_number;
    }

    public String getGoods_assemble_number() {
        return goods_assemble_number;
    }
}
