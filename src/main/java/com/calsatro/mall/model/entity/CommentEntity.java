/*
 * Holds one review as read-only values: author name, text and time as strings, and the score as an
 * int, which reads 0 if it was never filled.
 */
package com.calsatro.mall.model.entity;
/**
 * 商品评价
 */
public class CommentEntity {
    private String geval_frommembername;
    private String geval_content;
    private int geval_scores;
    private String geval_addtime;

    public String getGeval_frommembername() {
        return geval_frommembername;
    }

    public String getGeval_content() {
        return geval_content;
    }

    public int getGeval_scores() {
        return geval_scores;
    }

    public String getGeval_addtime() {
        return geval_addtime;
    }
}
