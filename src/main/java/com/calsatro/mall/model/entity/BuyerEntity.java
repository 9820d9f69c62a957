/*
 * Holds one participant with id and avatar strings and two int flags. Every field has a getter and
 * a setter, so code can build entries itself. Ints default to 0, so a new instance has isCreator 0
 * and viewStyle 0 until they are set.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;

/**
 * 拼团参与人；viewStyle 0 大头像，1 小头像；没有 buyer_id 的为空位
 */
public class BuyerEntity implements Serializable {
    private String buyer_id;
    private String buyer_avatar;
    private int isCreator;
    private int viewStyle;

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getBuyer_avatar() {
        return buyer_avatar;
    }

    public void setBuyer_avatar(String buyer_avatar) {
        this.buyer_avatar = buyer_avatar;
    }

    public int getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public int getViewStyle() {
        return viewStyle;
    }

    public void setViewStyle(int viewStyle) {
        this.viewStyle = viewStyle;
    }
}
