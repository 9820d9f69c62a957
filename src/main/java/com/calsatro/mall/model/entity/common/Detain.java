/*
 * Read-only holder with getters and no setters, so fields keep Java defaults (0 for both ints,
 * null for vouchers) unless filled from outside the class.
 */
package com.calsatro.mall.model.entity.common;

/**
 * 挽留信息：是否新用户、进货车是否有库存紧张的商品、新人券状态
 */
public class Detain {
    private int if_new;
    private int have_goods;
    private Detain.Vouchers vouchers;

    public int getIf_new() {
        return if_new;
    }

    public int getHave_goods() {
        return have_goods;
    }

    public Detain.Vouchers getVouchers() {
        return vouchers;
    }

    /**
     * Nested holder for the voucher state string; getVouchers can return null, so callers check it
     * before reading the state.
     */
    public static class Vouchers {
        private String voucher_state;

        public String getVoucher_state() {
            return voucher_state;
        }
    }
}
