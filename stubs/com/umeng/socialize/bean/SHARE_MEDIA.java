// Stand-in for UMeng share's platform list (the share SDK is not served by Maven Central).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("新浪微博");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    public String getShowWord() {
        return showWord;
    }
}
