/*
 * Carries a group-buy record in which every value except the participant list is kept as a string.
 * Only the four goods_assemble_* fields have setters, so code can overwrite them, while creator,
 * time, order and participants can only be read through this class. CartEntity holds an instance
 * as a field, so this record is serialized along with a cart row.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 拼团信息：拼团类型、限购数量、剩余份数、拼团人数；开团人、剩余时间、订单与参团人
 */
public class AssembleEntity implements Serializable {
    /**
     * Counts and limits are strings, so callers must parse them before doing arithmetic; a null or
     * non-numeric value fails at that parse, not here.
     */
    private String goods_assemble_mode;
    private String goods_assemble_number_limit;
    private String goods_assemble_surplus_number;
    private String goods_assemble_number;
    private String buyer_name;
    private String buyer_id;
    private String buyer_avatar;
    /**
     * Held as a string here, while FightGroupDetailEntity keeps a field of the same name as a
     * long.
     */
    private String surplus_time;
    private String order_id;
    /**
     * Elements are BuyerEntity, which is also Serializable, so the list can be serialized with
     * this object as long as the List implementation itself is serializable.
     */
    private List<BuyerEntity> buyer_list;

    public String getGoods_assemble_mode() {
        return goods_assemble_mode;
    }

    public void setGoods_assemble_mode(String goods_assemble_mode) {
        this.goods_assemble_mode = goods_assemble_mode;
    }

    public String getGoods_assemble_number_limit() {
        return goods_assemble_number_limit;
    }

    public void setGoods_assemble_number_limit(String goods_assemble_number_limit) {
        this.goods_assemble_number_limit = goods_assemble_number_limit;
    }

    public String getGoods_assemble_surplus_number() {
        return goods_assemble_surplus_number;
    }

    public void setGoods_assemble_surplus_number(String goods_assemble_surplus_number) {
        this.goods_assemble_surplus_number = goods_assemble_surplus_number;
    }

    public String getGoods_assemble_number() {
        return goods_assemble_number;
    }

    public void setGoods_assemble_number(String goods_assemble_number) {
        this.goods_assemble_number = goods_assemble_number;
    }

    /**
     * This field and the ones after it have no setter, so this class offers no way to change them
     * once they are filled.
     */
    public String getBuyer_name() {
        return buyer_name;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public String getBuyer_avatar() {
        return buyer_avatar;
    }

    public String getSurplus_time() {
        return surplus_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public List<BuyerEntity> getBuyer_list() {
        return buyer_list;
    }
}
