/*
 * The url is reached through getD().getUrl(), and that chain throws NullPointerException when d is
 * null.
 */
package com.calsatro.mall.model.entity;

/**
 * 客服接口返回：d.url 为客服页面地址
 */
public class KeFuEntity {
    private KeFuEntity.D d;

    public KeFuEntity.D getD() {
        return d;
    }

    public static class D {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
