/*
 * Holds one string, order_info, read back through its only getter.
 */
package com.calsatro.mall.model.entity;

/**
 * 支付宝支付参数：签好名的订单串
 */
public class AliPayEntity {
    private String order_info;

    public String getOrder_info() {
        return order_info;
    }
}
