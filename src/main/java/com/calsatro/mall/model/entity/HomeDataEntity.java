/*
 * Wraps a MallGoodsResultBean.Item together with an int viewModel for a grid row. Both fields have
 * setters, and viewModel starts at 0, so a new instance does not have the goods-card value until
 * it is assigned.
 */
package com.calsatro.mall.model.entity;

import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean;

/**
 * 商品网格的一项：viewModel 为展示样式（9 商品卡片），goodsBean 为商品
 */
public class HomeDataEntity {
    private int viewModel;
    private MallGoodsResultBean.Item goodsBean;

    public int getViewModel() {
        return viewModel;
    }

    public void setViewModel(int viewModel) {
        this.viewModel = viewModel;
    }

    public MallGoodsResultBean.Item getGoodsBean() {
        return goodsBean;
    }

    public void setGoodsBean(MallGoodsResultBean.Item goodsBean) {
        this.goodsBean = goodsBean;
    }
}
