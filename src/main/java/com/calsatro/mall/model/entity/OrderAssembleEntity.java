/*
 * Holds a group-buy order as read-only data. The order number, amount and payment name sit at the
 * top level, the receiver and message sit in the nested ExtendOrderCommon, and the goods are
 * GoodsEntity rows. The outer and nested classes are both Serializable, so the nested object does
 * not block serialization.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 拼团订单详情：订单号、金额、支付方式、收货信息与留言、商品
 */
public class OrderAssembleEntity implements Serializable {
    private String order_sn;
    private String order_amount;
    private String payment_name;
    private ExtendOrderCommon extend_order_common;
    private List<GoodsEntity> extend_order_goods;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public ExtendOrderCommon getExtend_order_common() {
        return extend_order_common;
    }

    public List<GoodsEntity> getExtend_order_goods() {
        return extend_order_goods;
    }

    public static class ExtendOrderCommon implements Serializable {
        private String reciver_name;
        /**
         * Uses AddressEntity, the same type as OrderDetailEntity.address.
         */
        private AddressEntity reciver_info;
        private String order_message;

        public String getReciver_name() {
            return reciver_name;
        }

        public AddressEntity getReciver_info() {
            return reciver_info;
        }

        public String getOrder_message() {
            return order_message;
        }
    }
}
