/*
 * Address record that Gson fills from the address list JSON by matching field names to keys. It is
 * Serializable, so a whole instance can be put into an Intent or Bundle.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressEntity implements Serializable {
    private String address_id;
    private String true_name;
    private String mob_phone;
    private String city_id;
    private String area_id;
    private String area_info;
    private String address;
    private String dlyp_id;
    /**
     * Kept as the server's String, so it needs a text comparison rather than a boolean test.
     */
    private String is_default;
    private String html;
    /**
     * Defaults to false unless the JSON carries a check key, and setCheck changes it afterwards.
     */
    private boolean check;
    private String name;
    private String tel_phone;

    /**
     * name, tel_phone, area_id and dlyp_id have getters but no setters, so only parsing or
     * deserialization fills them.
     */
    public String getName() {
        return name;
    }

    public String getTel_phone() {
        return tel_phone;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getMob_phone() {
        return mob_phone;
    }

    public void setMob_phone(String mob_phone) {
        this.mob_phone = mob_phone;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getArea_info() {
        return area_info;
    }

    public void setArea_info(String area_info) {
        this.area_info = area_info;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDlyp_id() {
        return dlyp_id;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
