/*
 * Holds one read-only string, tn, and returns it as stored.
 */
package com.calsatro.mall.model.entity;

/**
 * 云闪付支付参数：交易流水号
 */
public class UPPayEntity {
    private String tn;

    public String getTn() {
        return tn;
    }
}
