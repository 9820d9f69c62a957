/*
 * Serializable event value that pairs an event string with either a UserBean or a hidden flag,
 * depending on the constructor used. No setters exist, and whichever of the two the constructor
 * leaves out stays null or false.
 */
package com.calsatro.mall.model.event;

import com.melmebex.taobaoer.bean.UserBean;

import java.io.Serializable;

/**
 * 用户中心事件
 */

public class UserCenterEvent implements Serializable {

    private String event;
    private UserBean userBean;

    private boolean hidden;

    public UserCenterEvent(String event) {
        this.event = event;
    }

    public UserCenterEvent(String event, UserBean user) {
        this.event = event;
        this.userBean = user;
    }

    public UserCenterEvent(String event, boolean hidden) {
        this.event = event;
        this.hidden = hidden;
    }

    public String getEvent() {
        return event;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public boolean isHidden() {
        return hidden;
    }
}
