package com.calsatro.mall.model.entity;

/**
 * 订单详情
 */
public class OrderDetailEntity {
    private String order_id;
    private String order_sn;
    private String order_state;
    private String order_amount;
    private String pay_sn;
    private String store_id;
    private String goods_amount;
    private String add_time;
    private CartEntity[] goods_list;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_state() {
        return order_state;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public CartEntity[] getGoods_list() {
        return goods_list;
    }
}
