/*
 * Serializable base for API replies, holding the status flag and the message fields; subclasses
 * add their payload. Each status check compares flags with a fixed string, so an unknown or
 * missing flag makes all three checks false.
 */
package com.melmebex.taobaoer.bean;

import java.io.Serializable;

/**
 * 接口应答：flags 为 success（成功）、fail（失败）或 401（未登录/登录过期）；
 * t 为给用户看的提示，e 为错误信息，action 为接口名；数据在子类的 d 中
 */
public class BaseBean implements Serializable {
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
    /**
     * The 401 status arrives as a string and is compared the same way as the other two flags.
     */
    public static final String UNAUTHORIZED = "401";

    private String flags;
    private String t;
    private String e;
    private String action;

    /**
     * The constant is on the left of equals, so a null flags returns false instead of throwing.
     */
    public boolean isResponseSuccess() {
        return SUCCESS.equals(flags);
    }

    public boolean isResponseFailed() {
        return FAIL.equals(flags);
    }

    public boolean isResponse401() {
        return UNAUTHORIZED.equals(flags);
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
