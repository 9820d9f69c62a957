/*
 * Holds one advertisement's image, target URL, operation, activity and name as strings. Only the
 * image has a setter, so the other four fields stay null unless filled from outside the class.
 */
package com.calsatro.mall.model.entity.homedata;
/**
 * 广告
 */
public class AdvEntity {
    private String adv_image;
    private String adv_url;
    private String adv_operation;
    private String adv_activity;
    private String adv_name;

    public String getAdv_image() {
        return adv_image;
    }

    /**
     * Lets the image be replaced after loading.
     */
    public void setAdv_image(String adv_image) {
        this.adv_image = adv_image;
    }

    public String getAdv_url() {
        return adv_url;
    }

    public String getAdv_operation() {
        return adv_operation;
    }

    public String getAdv_activity() {
        return adv_activity;
    }

    public String getAdv_name() {
        return adv_name;
    }
}
