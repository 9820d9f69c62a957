/*
 * Holds one refund record as read-only strings, including the codes for type, seller review and
 * refund state. Because the codes are strings, a test such as refund_state being "3" compares
 * text, and calling equals on a null field throws NullPointerException. Writing "3".equals(state)
 * avoids that.
 */
package com.calsatro.mall.model.entity;

/**
 * 退款详情：类型（1 仅退款）、卖家审核（1 待审核，2 同意，3 不同意）、退款状态（1 处理中，2 待管理员处理，3 完成）、
 * 申请与审核时间、金额、原因、编号、平台客服电话
 */
public class RefundEntity {
    private String refund_type;
    private String seller_state;
    private String refund_state;
    private String add_time;
    private String seller_time;
    /**
     * The amount is a string and is not parsed here.
     */
    private String refund_amount;
    private String reason_info;
    private String refund_sn;
    private String csp_phone;

    public String getRefund_type() {
        return refund_type;
    }

    public String getSeller_state() {
        return seller_state;
    }

    public String getRefund_state() {
        return refund_state;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getSeller_time() {
        return seller_time;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public String getReason_info() {
        return reason_info;
    }

    public String getRefund_sn() {
        return refund_sn;
    }

    public String getCsp_phone() {
        return csp_phone;
    }
}
