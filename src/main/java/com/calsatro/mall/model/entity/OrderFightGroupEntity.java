/*
 * Holds a group-buy order as flat, read-only fields: ids, goods data, price, quantity, amount,
 * message, payment and receiver. It is Serializable, but reciver_info is an AddressEntity, and
 * whether that type is serializable decides whether the whole object can be serialized.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;

/**
 * 拼团订单：订单号、商品、拼团价、数量与金额、留言、支付方式、收货人
 */
public class OrderFightGroupEntity implements Serializable {
    private String order_id;
    private String order_sn;
    private String goods_id;
    private String goods_name;
    private String goods_image;
    /**
     * Price, quantity and amount are all strings. For example, goods_assemble_price "9.90" with
     * goods_num "3" becomes 29.70 only after parsing, and nothing here checks that goods_amount
     * matches that result.
     */
    private String goods_assemble_price;
    private String goods_num;
    private String goods_amount;
    private String pay_message;
    private String payment_name;
    private String reciver_name;
    private AddressEntity reciver_info;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getGoods_assemble_price() {
        return goods_assemble_price;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public String getPay_message() {
        return pay_message;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public String getReciver_name() {
        return reciver_name;
    }

    public AddressEntity getReciver_info() {
        return reciver_info;
    }
}
