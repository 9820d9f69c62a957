/*
 * Wraps one goods list entry as the nested Item; the outer class has no fields of its own. Item
 * mixes string goods data with three display fields (itemPos, jumpType, showTopMargin), whose int
 * and boolean values default to 0 and false until set.
 */
package com.calsatro.mall.model.entity.homedata;

/**
 * 商品列表结果
 */
public class MallGoodsResultBean {

    /**
     * 商品列表中的一件商品
     */
    public static class Item {
        /**
         * Defaults to 0; setItemPos does no check against any list size.
         */
        private int itemPos;
        /**
         * Stored as a plain int with no range check; the values it can take are decided by
         * callers.
         */
        private int jumpType;
        /**
         * goods_id has a getter but no setter, unlike goods_commonid, so it stays null unless
         * filled from outside the class.
         */
        private String goods_id;
        private String goods_commonid;
        private String goods_name;
        private String promotion_type;
        private String goods_image;
        private String goods_image_url;
        /**
         * Prices are kept as strings, not numbers, so parsing and formatting are left to callers.
         */
        private String promotion_price;
        /**
         * Three separate market price strings are kept; each getter returns only its own field
         * with no fallback to the others, so a caller must read the one its source fills.
         */
        private String goods_marketprice;
        private String goods_market_price;
        private String market_price;
        private String store_id;
        /**
         * False by default; a plain flag that nothing inside this class reads.
         */
        private boolean showTopMargin;
        private String page;

        public int getItemPos() {
            return itemPos;
        }

        public void setItemPos(int itemPos) {
            this.itemPos = itemPos;
        }

        public int getJumpType() {
            return jumpType;
        }

        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }

        public String getGoods_id() {
            return goods_id;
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

        public String getPromotion_type() {
            return promotion_type;
        }

        public void setPromotion_type(String promotion_type) {
            this.promotion_type = promotion_type;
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

        public String getGoods_market_price() {
            return goods_market_price;
        }

        public void setGoods_market_price(String goods_market_price) {
            this.goods_market_price = goods_market_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public boolean getShowTopMargin() {
            return showTopMargin;
        }

        public void setShowTopMargin(boolean showTopMargin) {
            this.showTopMargin = showTopMargin;
        }

        public void setPage(String page) {
            this.page = page;
        }
    }
}
