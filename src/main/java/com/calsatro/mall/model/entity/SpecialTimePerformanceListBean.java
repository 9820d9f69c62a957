/*
 * Mirrors a JSON response for Gson: the top level carries code, error and a data object, and data
 * holds one promotion's descriptive strings plus a list of per-goods entries, each modelled by a
 * nested static class. By Gson's default naming, each field binds to the JSON key spelled exactly
 * like it, except packageX, which the annotation binds to "package" because that word is reserved
 * in Java. Every accessor only stores or returns its field, so nothing is parsed, checked or
 * defaulted beyond Java's own defaults and the explicit zero on daySaleCount.
 */
package com.calsatro.mall.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpecialTimePerformanceListBean {

    /**
     * Primitive int, so a response missing this key leaves it 0, indistinguishable from a sent 0.
     */
    private int code;
    /**
     * Null when the response omits the key or sends JSON null.
     */
    private String error;
    /**
     * Null when the key is missing or is JSON null, so check getData() before calling any of its
     * getters.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be built without an enclosing SpecialTimePerformanceListBean instance,
     * which Gson's default construction of nested types needs.
     */
    public static class DataBean {

        private String xianshi_id;
        private String xianshi_name;
        private String xianshi_short_name;
        private String special_banner_mobile;
        private String special_content_mobile;
        /**
         * start_time and end_time are kept as raw strings; no format is imposed here, and ordering
         * them with compareTo is textual, not chronological, unless their format happens to sort
         * that way.
         */
        private String start_time;
        private String end_time;
        private String special_func_display;
        private String special_goods_display;
        private String xianshi_explain;
        /**
         * Bound to the goods_marketprice key at this level only; each list entry has its own
         * goods_marketprice, and neither value is copied to the other.
         */
        private String goods_marketprice;
        private String share_title;
        /**
         * share_url1 and share_url2 are two unrelated fields bound to separate keys; neither falls
         * back to the other when empty.
         */
        private String share_url1;
        private String share_url2;
        private String share_desc;
        private String share_img;
        /**
         * Null when the key is absent; a JSON [] gives an empty list, so loops need only a null
         * check.
         */
        private List<XianshiGoodsInfoBean> xianshi_goods_info;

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

        public String getXianshi_short_name() {
            return xianshi_short_name;
        }

        public void setXianshi_short_name(String xianshi_short_name) {
            this.xianshi_short_name = xianshi_short_name;
        }

        public String getSpecial_banner_mobile() {
            return special_banner_mobile;
        }

        public void setSpecial_banner_mobile(String special_banner_mobile) {
            this.special_banner_mobile = special_banner_mobile;
        }

        public String getSpecial_content_mobile() {
            return special_content_mobile;
        }

        public void setSpecial_content_mobile(String special_content_mobile) {
            this.special_content_mobile = special_content_mobile;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getSpecial_func_display() {
            return special_func_display;
        }

        public void setSpecial_func_display(String special_func_display) {
            this.special_func_display = special_func_display;
        }

        public String getSpecial_goods_display() {
            return special_goods_display;
        }

        public void setSpecial_goods_display(String special_goods_display) {
            this.special_goods_display = special_goods_display;
        }

        public String getXianshi_explain() {
            return xianshi_explain;
        }

        public void setXianshi_explain(String xianshi_explain) {
            this.xianshi_explain = xianshi_explain;
        }

        public String getGoods_marketprice() {
            return goods_marketprice;
        }

        public void setGoods_marketprice(String goods_marketprice) {
            this.goods_marketprice = goods_marketprice;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_url1() {
            return share_url1;
        }

        public void setShare_url1(String share_url1) {
            this.share_url1 = share_url1;
        }

        public String getShare_url2() {
            return share_url2;
        }

        public void setShare_url2(String share_url2) {
            this.share_url2 = share_url2;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public void setShare_desc(String share_desc) {
            this.share_desc = share_desc;
        }

        public String getShare_img() {
            return share_img;
        }

        public void setShare_img(String share_img) {
            this.share_img = share_img;
        }

        /**
         * Returns the stored list itself, so sorting or removing entries through it changes this
         * response's own data.
         */
        public List<XianshiGoodsInfoBean> getXianshi_goods_info() {
            return xianshi_goods_info;
        }

        public void setXianshi_goods_info(List<XianshiGoodsInfoBean> xianshi_goods_info) {
            this.xianshi_goods_info = xianshi_goods_info;
        }

        /**
         * One goods entry of the list above, static for the same construction reason as DataBean;
         * it has its own fields, even where a name such as goods_marketprice also appears on
         * DataBean.
         */
        public static class XianshiGoodsInfoBean {

            private String goods_id;
            private String goods_commonid;
            /**
             * All prices here are strings, so "100" sorts before "99" under compareTo; parse them
             * before comparing or adding.
             */
            private String xianshi_price;
            private String goods_marketprice;
            private String goods_name;
            private String goods_price;
            private String goods_image_1;
            private String if_brand;
            private String index_name;
            /**
             * Distinct from goods_marketprice above: each binds to its own key, and one being null
             * says nothing about the other.
             */
            private String market_price;
            private String promotion_price;
            private String promotion_type;
            /**
             * Without this annotation, Gson would look for a "packageX" key instead, leaving the
             * field null for responses that send "package".
             */
            @SerializedName("package")
            private String packageX;
            private String set_new_time;
            private String goods_video_url;
            private String is_favorites;
            private String applause_rate;
            private String store_id;
            /**
             * Separate from goods_id; the two are bound to different keys, and no code here makes
             * one default to the other.
             */
            private String default_goods_id;
            /**
             * goods_image_1, goods_image_url and the all_goods_images list are three independent
             * fields; none is filled from another.
             */
            private String goods_image_url;
            private List<String> goods_common_tag;
            private List<String> all_goods_images;
            /**
             * The explicit 0 matches int's default; Gson builds these objects through the implicit
             * no-argument constructor, so the value stays 0 unless the response carries the key or
             * setDaySaleCount is called.
             */
            private int daySaleCount = 0;

            /**
             * Returns the live list; null when the key was absent.
             */
            public List<String> getGoods_common_tag() {
                return goods_common_tag;
            }

            public void setGoods_common_tag(List<String> goods_common_tag) {
                this.goods_common_tag = goods_common_tag;
            }

            public int getDaySaleCount() {
                return daySaleCount;
            }

            public void setDaySaleCount(int daySaleCount) {
                this.daySaleCount = daySaleCount;
            }

            public String getGoods_commonid() {
                return goods_commonid;
            }

            public void setGoods_commonid(String goods_commonid) {
                this.goods_commonid = goods_commonid;
            }

            public String getGoods_image_1() {
                return goods_image_1;
            }

            public void setGoods_image_1(String goods_image_1) {
                this.goods_image_1 = goods_image_1;
            }


            public String getGoods_marketprice() {
                return goods_marketprice;
            }

            public void setGoods_marketprice(String goods_marketprice) {
                this.goods_marketprice = goods_marketprice;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public String getGoods_video_url() {
                return goods_video_url;
            }

            public void setGoods_video_url(String goods_video_url) {
                this.goods_video_url = goods_video_url;
            }

            public String getIf_brand() {
                return if_brand;
            }

            public void setIf_brand(String if_brand) {
                this.if_brand = if_brand;
            }

            public String getMarket_price() {
                return market_price;
            }

            public void setMarket_price(String market_price) {
                this.market_price = market_price;
            }

            /**
             * Returns the value read from the "package" key, as the annotation on the field
             * directs.
             */
            public String getPackageX() {
                return packageX;
            }

            public void setPackageX(String packageX) {
                this.packageX = packageX;
            }

            public String getSet_new_time() {
                return set_new_time;
            }

            public void setSet_new_time(String set_new_time) {
                this.set_new_time = set_new_time;
            }

            public String getStore_id() {
                return store_id;
            }

            public void setStore_id(String store_id) {
                this.store_id = store_id;
            }

            /**
             * Returns the text as received; an empty or null value is passed through, not replaced
             * by goods_price.
             */
            public String getXianshi_price() {
                return xianshi_price;
            }

            public void setXianshi_price(String xianshi_price) {
                this.xianshi_price = xianshi_price;
            }

            public String getDefault_goods_id() {
                return default_goods_id;
            }

            public void setDefault_goods_id(String default_goods_id) {
                this.default_goods_id = default_goods_id;
            }

            public String getIndex_name() {
                return index_name;
            }

            public void setIndex_name(String index_name) {
                this.index_name = index_name;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getGoods_image_url() {
                return goods_image_url;
            }

            public void setGoods_image_url(String goods_image_url) {
                this.goods_image_url = goods_image_url;
            }

            public String getIs_favorites() {
                return is_favorites;
            }

            public void setIs_favorites(String is_favorites) {
                this.is_favorites = is_favorites;
            }

            public String getApplause_rate() {
                return applause_rate;
            }

            public void setApplause_rate(String applause_rate) {
                this.applause_rate = applause_rate;
            }


            /**
             * promotion_price and promotion_type are independent strings; setting a type does not
             * fill or clear the price.
             */
            public String getPromotion_price() {
                return promotion_price;
            }

            public void setPromotion_price(String promotion_price) {
                this.promotion_price = promotion_price;
            }

            public String getPromotion_type() {
                return promotion_type;
            }

            public void setPromotion_type(String promotion_type) {
                this.promotion_type = promotion_type;
            }


            /**
             * Returns the stored list, not a copy; null if the key was absent, empty for [].
             */
            public List<String> getAll_goods_images() {
                return all_goods_images;
            }

            public void setAll_goods_images(List<String> all_goods_images) {
                this.all_goods_images = all_goods_images;
            }


        }
    }
}
