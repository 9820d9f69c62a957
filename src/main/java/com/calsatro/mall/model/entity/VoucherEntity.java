/*
 * Holds one voucher as read-only strings plus four settable fields: store name, store id and two
 * boolean flags. The booleans start false, so a new voucher is neither in use nor checked until
 * code sets them. Because it is Serializable, a whole voucher can be passed as a single value.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;

/**
 * 代金券：优惠券列表与提交订单时可选的店铺代金券
 */
public class VoucherEntity implements Serializable {
    private String voucher_id;
    private String voucher_t_id;
    private String voucher_price;
    private String voucher_limit;
    private String voucher_end_date;
    /**
     * voucher_store_id and store_id are separate fields. Only store_id has a setter, so code can
     * tag a voucher with a store without changing voucher_store_id.
     */
    private String voucher_store_id;
    private String voucher_store_name;
    private String store_id;
    private boolean use;
    private boolean check;

    public String getVoucher_id() {
        return voucher_id;
    }

    public String getVoucher_t_id() {
        return voucher_t_id;
    }

    public String getVoucher_price() {
        return voucher_price;
    }

    public String getVoucher_limit() {
        return voucher_limit;
    }

    public String getVoucher_end_date() {
        return voucher_end_date;
    }

    public String getVoucher_store_id() {
        return voucher_store_id;
    }

    public String getVoucher_store_name() {
        return voucher_store_name;
    }

    public void setVoucher_store_name(String voucher_store_name) {
        this.voucher_store_name = voucher_store_name;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public boolean isUse() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
