/*
 * Holds shipping data that can only be read: carrier name, tracking code, an AddressEntity and a
 * list of event strings.
 */
package com.calsatro.mall.model.entity;

import java.util.List;

/**
 * 物流：快递公司、运单号、收货地址、物流动态（"时间&nbsp;&nbsp;内容"，由早到晚）
 */
public class ExpressEntity {
    private String express_name;
    private String shipping_code;
    private AddressEntity address;
    /**
     * Each entry keeps time and text in one string, so separating them means cutting at the &nbsp;
     * separator.
     */
    private List<String> deliver_info;

    public String getExpress_name() {
        return express_name;
    }

    public String getShipping_code() {
        return shipping_code;
    }

    public AddressEntity getAddress() {
        return address;
    }

    public List<String> getDeliver_info() {
        return deliver_info;
    }
}
