/*
 * Holds a group-buy status record as read-only fields. order_status and
 * goods_assemble_surplus_number are boxed Integers, so they can be null, and unboxing a null into
 * an int throws NullPointerException. surplus_time is a primitive long and reads 0 instead.
 */
package com.calsatro.mall.model.entity;

import java.util.List;

/**
 * 拼团详情：状态（0 拼团中，1 拼团成功）、开团时间与剩余秒数、还差人数、团长与成员
 */
public class FightGroupDetailEntity {
    private Integer order_status;
    private String create_time;
    private long surplus_time;
    private String store_name;
    private Integer goods_assemble_surplus_number;
    private String goods_assemble_mode;
    private String buyer_id;
    private String buyer_avatar;
    /**
     * Members are BuyerEntity items, kept separately from the leader's own id and avatar fields
     * above.
     */
    private List<BuyerEntity> buyer_list;

    public Integer getOrder_status() {
        return order_status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public long getSurplus_time() {
        return surplus_time;
    }

    public String getStore_name() {
        return store_name;
    }

    public Integer getGoods_assemble_surplus_number() {
        return goods_assemble_surplus_number;
    }

    public String getGoods_assemble_mode() {
        return goods_assemble_mode;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public String getBuyer_avatar() {
        return buyer_avatar;
    }

    public List<BuyerEntity> getBuyer_list() {
        return buyer_list;
    }
}
