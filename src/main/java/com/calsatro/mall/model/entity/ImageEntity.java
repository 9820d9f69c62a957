/*
 * Holds one image entry's url, a second url named vedioUrl and an int viewModel, each through a
 * plain getter and setter; it implements Serializable, and all three field types are themselves
 * serializable.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;

public class ImageEntity implements Serializable {
    private String url;
    private String vedioUrl;
    private int viewModel;

    public int getViewModel() {
        return viewModel;
    }

    public void setViewModel(int viewModel) {
        this.viewModel = viewModel;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }
}
