/*
 * Immutable event holding one string name fixed at construction; the constructor does no checking
 * and accepts null.
 */
package com.calsatro.mall.model.event;

/**
 * 商品详情页事件，如 "addCart"（已加入购物车）
 */
public class GoodsDetailEvent {
    private final String event;

    public GoodsDetailEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
