/*
 * Holds a store profile as read-only data: id, name and avatar, score and count strings, address,
 * advantage and disadvantage texts, a star image, three credit ratings and a list of scored items.
 * Each credit value sits two levels deep: store_credit, then a Credit, then its string. Any null
 * step along that path throws NullPointerException. The nested classes are static, so each can
 * exist without a store object.
 */
package com.calsatro.mall.model.entity;

import java.util.List;

/**
 * 店铺信息
 */
public class StoreInfoEntity {
    private String store_id;
    private String store_name;
    private String avatar;
    private String goods_score;
    private String goods_count;
    private String shop_address;
    private String shop_advantage;
    private String shop_disadvantage;
    private String shop_star_image;
    private StoreCredit store_credit;
    private List<Score> score;

    public String getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGoods_score() {
        return goods_score;
    }

    public String getGoods_count() {
        return goods_count;
    }

    public String getShop_address() {
        return shop_address;
    }

    public String getShop_advantage() {
        return shop_advantage;
    }

    public String getShop_disadvantage() {
        return shop_disadvantage;
    }

    public String getShop_star_image() {
        return shop_star_image;
    }

    public StoreCredit getStore_credit() {
        return store_credit;
    }

    public List<Score> getScore() {
        return score;
    }

    /**
     * 三项店铺评分
     */
    public static class StoreCredit {
        /**
         * Each rating has its own Credit wrapper, so getStore_desccredit().getCredit() is the path
         * to its text.
         */
        private Credit store_desccredit;
        private Credit store_servicecredit;
        private Credit store_deliverycredit;

        public Credit getStore_desccredit() {
            return store_desccredit;
        }

        public Credit getStore_servicecredit() {
            return store_servicecredit;
        }

        public Credit getStore_deliverycredit() {
            return store_deliverycredit;
        }
    }

    public static class Credit {
        private String credit;

        public String getCredit() {
            return credit;
        }
    }

    /**
     * 店铺评价项；is_up 为 0 时打勾
     */
    public static class Score {
        private String name;
        private String value;
        private int is_up;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /**
         * The accessor is named is_up and returns an int, not a boolean, so any check compares the
         * number.
         */
        public int is_up() {
            return is_up;
        }
    }
}
