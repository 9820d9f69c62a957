/*
 * Holds one order: ids, state strings, amounts, times, payment, refund links, the address and the
 * goods. Only order_sn, order_amount, goods_amount and add_time have setters; the states can only
 * be read. Goods come as a CartEntity array, so each line carries cart and group-buy fields in
 * addition to the GoodsEntity ones.
 */
package com.calsatro.mall.model.entity;

/**
 * 订单详情
 */
public class OrderDetailEntity {
    private String order_id;
    private String order_sn;
    /**
     * States are strings, so compare them with equals; == on strings tests identity and can fail
     * even when the text is equal.
     */
    private String order_state;
    private String order_amount;
    private String pay_sn;
    private String store_id;
    private String goods_amount;
    private String add_time;
    /**
     * An array rather than a list, so its length is fixed; it is null when absent, so loops need a
     * null check first.
     */
    private CartEntity[] goods_list;
    private String order_message;
    /**
     * Shipping fee and goods amount are both strings. For example, goods_amount "100" plus
     * shipping_fee "8" becomes 108 only after both are parsed.
     */
    private String shipping_fee;
    private String payment_time;
    private String payment_name;
    private String evaluation_state;
    private String lock_state;
    private String refund_state;
    private String refund_id;
    private AddressEntity address;

    public String getOrder_message() {
        return order_message;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public String getPayment_time() {
        return payment_time;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public String getEvaluation_state() {
        return evaluation_state;
    }

    public String getLock_state() {
        return lock_state;
    }

    public String getRefund_state() {
        return refund_state;
    }

    public String getRefund_id() {
        return refund_id;
    }

    public AddressEntity getAddress() {
        return address;
    }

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
