/*
 * The base goods row that CartEntity extends. Every value is a string except is_favorites and
 * checked. Most fields have a getter and a setter, so code can build or edit a row; goods_freight
 * and rec_id can only be read. Because it is Serializable, a whole row can be passed as one value,
 * and subclasses inherit this.
 */
package com.calsatro.mall.model.entity;

/**
 * 商品（关注列表、浏览足迹中的一条；订单、退款中的一行）
 */
public class GoodsEntity implements java.io.Serializable {
    private String goods_id;
    private String goods_commonid;
    private String goods_name;
    private String goods_image;
    private String goods_image_url;
    /**
     * Prices stay strings, so any sum needs parsing, and a null or blank price fails at parse time
     * rather than here. For example, goods_price "12.50" times goods_num "2" gives 25.00 only
     * after both are parsed.
     */
    private String goods_price;
    private String promotion_price;
    private String goods_marketprice;
    private String promotion_type;
    private String fav_id;
    /**
     * An int flag here, while SpecialPerformanceFilterListBean holds a field of the same name as a
     * string that defaults to "0".
     */
    private int is_favorites;
    /**
     * The quantity is a string as well, so changing it goes through setGoods_num with a number
     * already formatted as text.
     */
    private String goods_num;
    private String goods_freight;
    private String rec_id;
    /**
     * Starts false. As a boolean, it is read through isChecked rather than getChecked.
     */
    private boolean checked;

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getGoods_freight() {
        return goods_freight;
    }

    public String getRec_id() {
        return rec_id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_commonid() {
        return goods_commonid;
    }

    public void setGoods_commonid(String goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_image_url() {
        return goods_image_url;
    }

    public void setGoods_image_url(String goods_image_url) {
        this.goods_image_url = goods_image_url;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getPromotion_price() {
        return promotion_price;
    }

    public void setPromotion_price(String promotion_price) {
        this.promotion_price = promotion_price;
    }

    public String getGoods_marketprice() {
        return goods_marketprice;
    }

    public void setGoods_marketprice(String goods_marketprice) {
        this.goods_marketprice = goods_marketprice;
    }

    public String getPromotion_type() {
        return promotion_type;
    }

    public void setPromotion_type(String promotion_type) {
        this.promotion_type = promotion_type;
    }

    public String getFav_id() {
        return fav_id;
    }

    public void setFav_id(String fav_id) {
        this.fav_id = fav_id;
    }

    public int getIs_favorites() {
        return is_favorites;
    }

    public void setIs_favorites(int is_favorites) {
        this.is_favorites = is_favorites;
    }
}
