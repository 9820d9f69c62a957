/*
 * Plain mutable holder for one share action: an int type plus a title, image path, description and
 * link. Each field has a getter and setter with no checks, and starts as 0 or null until it is
 * set.
 */
package com.melmebex.taobaoer.bean;

/**
 * 分享内容：类型、标题、图片、描述与链接
 */
public class ShareData {
    private int shareType;
    private String title;
    private String img_path;
    private String description;
    private String link;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
