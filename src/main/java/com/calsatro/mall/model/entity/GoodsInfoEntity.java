/*
 * Holds one goods record as plain mutable state with no behaviour of its own: the empty
 * constructor leaves every field at its Java default, and each property is written and read
 * through a getter and setter pair that passes the value through unchanged. Nothing is parsed,
 * validated or converted, so prices, stock, counts, weight, ids and times stay as Strings, and any
 * arithmetic or comparison belongs to callers. Maps and lists are held by reference, so a setter
 * keeps the caller's object and the getter hands back that same object, and edits made through
 * either side show up in this entity.
 */
package com.calsatro.mall.model.entity;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Does not override equals, hashCode or toString, so equals compares identity: two instances
 * holding identical values are not equal, and neither works as a value key in a HashMap or
 * HashSet.
 */
public class GoodsInfoEntity {

    private String goods_id;
    private String goods_name;
    private String goods_jingle;
    /**
     * The price fields from here down to promotion_type, plus final_price, if_brand and channel,
     * are protected, so a subclass can assign them directly and skip the setters; the getters
     * return whatever was written last by either route.
     */
    protected String goods_price;
    /**
     * Held as text, so comparing two prices with compareTo is lexical: "100" sorts before "99";
     * parse to a number first when ordering or adding prices.
     */
    protected String goods_marketprice;
    protected String goods_promotion_price;
    protected String promotion_price;
    protected String goods_promotion_type;
    protected String promotion_type;
    /**
     * A String flag, not a boolean; no accepted values are enforced, so callers decide what text
     * counts as true and must handle null when it was never set.
     */
    private String is_freight_free;
    private String goods_storage;
    private String have_gift;
    /**
     * Two-level sorted map: each outer key leads to its own inner map, and TreeMap walks both
     * levels in natural String order, so keys "10" and "2" iterate as "10" then "2".
     */
    private TreeMap<String, TreeMap<String, String>> goods_attr;
    /**
     * Single-level TreeMap, iterated in ascending key order; with natural ordering it rejects a
     * null key with a NullPointerException on put, though values may be null.
     */
    private TreeMap<String, String> spec_name;
    /**
     * Same nested shape as goods_attr, with the same natural String ordering on both levels.
     */
    private TreeMap<String, TreeMap<String, String>> spec_value;
    private TreeMap<String, String> goods_spec;
    /**
     * Primitive int, so before the setter runs it reads 0, and an unset rating cannot be told
     * apart from a real 0; evaluation_count below is a String and reads null instead.
     */
    private int evaluation_good_star;
    private String evaluation_count;
    protected String final_price;
    private String mobile_body;
    private String goods_salenum;
    private String goods_img_url;
    private String goods_video_url;
    private String goods_jingle_other;

    private String end_time;
    private String start_time;
    private String short_title;

    /**
     * Also a primitive int defaulting to 0, unlike the assemble price, mode, number and limit
     * fields beside it, which are Strings and default to null.
     */
    private int is_assemble;
    private String goods_assemble_price;
    private String goods_assemble_mode;
    private String goods_assemble_number;
    private String goods_assemble_number_limit;
    private String goods_assemble_restriction;
    private String goods_weight;

    private String goods_commonid;
    protected String if_brand;
    private String store_id;
    private String store_name;

    private String gc_id_1;
    private String gc_id_2;
    private String gc_id_3;
    // 拼团来的计数
    private String assemble_num;

    /**
     * Kept apart from goods_storage; neither setter touches the other field, so the two can hold
     * unrelated values.
     */
    private String goods_storage_all;

    // 限时折扣
    private String xianshi_id;
    private String xianshi_name;
    protected String channel;

    // 选配加价
    private float addPrice;

    private String new_time_cn;

    /**
     * Null until set, which differs from an empty list; check for null before iterating.
     */
    private ArrayList<String> goods_tag;

    // 模特形体数据
    private ArrayList<NameValueEntity> fitting_report;

    // 商品角标
    private String badge_tag;

    /**
     * Assigns nothing: every reference field starts null, the two int fields 0 and addPrice 0.0f,
     * and those are what the getters return until the matching setter has run.
     */
    public GoodsInfoEntity() {

    }

    public String getGoods_video_url() {
        return goods_video_url;
    }

    public String getGoods_img_url() {
        return goods_img_url;
    }

    public void setGoods_img_url(String goods_img_url) {
        this.goods_img_url = goods_img_url;
    }

    public void setGoods_video_url(String goods_video_url) {
        this.goods_video_url = goods_video_url;
    }

    public String getGoods_jingle_other() {
        return goods_jingle_other;
    }

    public void setGoods_jingle_other(String goods_jingle_other) {
        this.goods_jingle_other = goods_jingle_other;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_jingle() {
        return goods_jingle;
    }

    public void setGoods_jingle(String goods_jingle) {
        this.goods_jingle = goods_jingle;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_marketprice() {
        return goods_marketprice;
    }

    public void setGoods_marketprice(String goods_marketprice) {
        this.goods_marketprice = goods_marketprice;
    }

    public String getGoods_promotion_price() {
        return goods_promotion_price;
    }

    public void setGoods_promotion_price(String goods_promotion_price) {
        this.goods_promotion_price = goods_promotion_price;
    }

    public String getPromotion_price() {
        return promotion_price;
    }

    public void setPromotion_price(String promotion_price) {
        this.promotion_price = promotion_price;
    }

    public String getGoods_promotion_type() {
        return goods_promotion_type;
    }

    public void setGoods_promotion_type(String goods_promotion_type) {
        this.goods_promotion_type = goods_promotion_type;
    }

    public String getPromotion_type() {
        return promotion_type;
    }

    public void setPromotion_type(String promotion_type) {
        this.promotion_type = promotion_type;
    }

    public String getIs_freight_free() {
        return is_freight_free;
    }

    public void setIs_freight_free(String is_freight_free) {
        this.is_freight_free = is_freight_free;
    }

    public String getGoods_storage() {
        return goods_storage;
    }

    public void setGoods_storage(String goods_storage) {
        this.goods_storage = goods_storage;
    }

    public String getHave_gift() {
        return have_gift;
    }

    public void setHave_gift(String have_gift) {
        this.have_gift = have_gift;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made by the caller alter this entity;
     * null if never set.
     */
    public TreeMap<String, TreeMap<String, String>> getGoods_attr() {
        return goods_attr;
    }

    /**
     * Keeps the caller's map reference without copying or checking it; passing null clears the
     * field.
     */
    public void setGoods_attr(TreeMap<String, TreeMap<String, String>> goods_attr) {
        this.goods_attr = goods_attr;
    }

    public TreeMap<String, String> getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(TreeMap<String, String> spec_name) {
        this.spec_name = spec_name;
    }

    public TreeMap<String, TreeMap<String, String>> getSpec_value() {
        return spec_value;
    }

    public void setSpec_value(TreeMap<String, TreeMap<String, String>> spec_value) {
        this.spec_value = spec_value;
    }

    public TreeMap<String, String> getGoods_spec() {
        return goods_spec;
    }

    public void setGoods_spec(TreeMap<String, String> goods_spec) {
        this.goods_spec = goods_spec;
    }

    public int getEvaluation_good_star() {
        return evaluation_good_star;
    }

    public void setEvaluation_good_star(int evaluation_good_star) {
        this.evaluation_good_star = evaluation_good_star;
    }

    public String getEvaluation_count() {
        return evaluation_count;
    }

    public void setEvaluation_count(String evaluation_count) {
        this.evaluation_count = evaluation_count;
    }

    /**
     * May return a value that a subclass wrote straight into the protected field, not only what
     * setFinal_price stored.
     */
    public String getFinal_price() {
        return final_price;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }

    public String getMobile_body() {
        return mobile_body;
    }

    public void setMobile_body(String mobile_body) {
        this.mobile_body = mobile_body;
    }

    public String getGoods_salenum() {
        return goods_salenum;
    }

    public void setGoods_salenum(String goods_salenum) {
        this.goods_salenum = goods_salenum;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getShort_title() {
        return short_title;
    }

    public void setShort_title(String short_title) {
        this.short_title = short_title;
    }

    public int getIs_assemble() {
        return is_assemble;
    }

    public void setIs_assemble(int is_assemble) {
        this.is_assemble = is_assemble;
    }

    public String getGoods_assemble_price() {
        return goods_assemble_price;
    }

    public void setGoods_assemble_price(String goods_assemble_price) {
        this.goods_assemble_price = goods_assemble_price;
    }

    public String getGoods_assemble_mode() {
        return goods_assemble_mode;
    }

    public void setGoods_assemble_mode(String goods_assemble_mode) {
        this.goods_assemble_mode = goods_assemble_mode;
    }

    public String getGoods_assemble_number() {
        return goods_assemble_number;
    }

    public void setGoods_assemble_number(String goods_assemble_number) {
        this.goods_assemble_number = goods_assemble_number;
    }

    public String getGoods_assemble_number_limit() {
        return goods_assemble_number_limit;
    }

    public void setGoods_assemble_number_limit(String goods_assemble_number_limit) {
        this.goods_assemble_number_limit = goods_assemble_number_limit;
    }

    public String getGoods_assemble_restriction() {
        return goods_assemble_restriction;
    }

    public void setGoods_assemble_restriction(String goods_assemble_restriction) {
        this.goods_assemble_restriction = goods_assemble_restriction;
    }

    public String getGoods_weight() {
        return goods_weight;
    }

    public void setGoods_weight(String goods_weight) {
        this.goods_weight = goods_weight;
    }

    public String getGoods_commonid() {
        return goods_commonid;
    }

    public void setGoods_commonid(String goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    public String getIf_brand() {
        return if_brand;
    }

    public void setIf_brand(String if_brand) {
        this.if_brand = if_brand;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getGc_id_1() {
        return gc_id_1;
    }

    public void setGc_id_1(String gc_id_1) {
        this.gc_id_1 = gc_id_1;
    }

    public String getGc_id_2() {
        return gc_id_2;
    }

    public void setGc_id_2(String gc_id_2) {
        this.gc_id_2 = gc_id_2;
    }

    public String getGc_id_3() {
        return gc_id_3;
    }

    public void setGc_id_3(String gc_id_3) {
        this.gc_id_3 = gc_id_3;
    }

    public String getAssemble_num() {
        return assemble_num;
    }

    public void setAssemble_num(String assemble_num) {
        this.assemble_num = assemble_num;
    }

    public String getGoods_storage_all() {
        return goods_storage_all;
    }

    public void setGoods_storage_all(String goods_storage_all) {
        this.goods_storage_all = goods_storage_all;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getXianshi_id() {
        return xianshi_id;
    }

    public void setXianshi_id(String xianshi_id) {
        this.xianshi_id = xianshi_id;
    }

    public String getXianshi_name() {
        return xianshi_name;
    }

    public void setXianshi_name(String xianshi_name) {
        this.xianshi_name = xianshi_name;
    }

    /**
     * A float keeps about seven significant decimal digits, so a value such as 0.1f is stored only
     * approximately, unlike the String price fields, which keep their exact text.
     */
    public float getAddPrice() {
        return addPrice;
    }

    public void setAddPrice(float addPrice) {
        this.addPrice = addPrice;
    }

    public String getNew_time_cn() {
        return new_time_cn;
    }

    public void setNew_time_cn(String new_time_cn) {
        this.new_time_cn = new_time_cn;
    }

    /**
     * Returns the live list, so adding or removing tags through it changes this entity.
     */
    public ArrayList<String> getGoods_tag() {
        return goods_tag;
    }

    public void setGoods_tag(ArrayList<String> goods_tag) {
        this.goods_tag = goods_tag;
    }

    public ArrayList<NameValueEntity> getFitting_report() {
        return fitting_report;
    }

    /**
     * Stores the given list as is; a later edit to that list by its owner is seen here too.
     */
    public void setFitting_report(ArrayList<NameValueEntity> fitting_report) {
        this.fitting_report = fitting_report;
    }

    public String getBadge_tag() {
        return badge_tag;
    }

    public void setBadge_tag(String badge_tag) {
        this.badge_tag = badge_tag;
    }
}
