/*
 * Holds a reason id and its text as read-only strings, one option per instance.
 */
package com.calsatro.mall.model.entity;

/**
 * 退款原因
 */
public class RefundReasonEntity {
    private String reason_id;
    private String reason_info;

    public String getReason_id() {
        return reason_id;
    }

    public String getReason_info() {
        return reason_info;
    }
}
