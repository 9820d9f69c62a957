/*
 * LitePal row that caches one goods detail reply as raw JSON, along with a write time and a member
 * flag. Only json can be read back through this class.
 */
package com.melmebex.taobaoer.bean;

import org.litepal.crud.DataSupport;

/**
 * 商品详情的本地缓存：key 为商品id，json 为详情应答，type 为保存时是否会员（1 是，0 否）
 */
public class GoodsDetailJsonBean extends DataSupport {
    private String key;
    private String json;
    private String updateTime;
    private int type;

    public String getJson() {
        return json;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
