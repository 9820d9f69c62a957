/*
 * Central string constants read across the app. BASE_URL is fixed when the class loads, and
 * API_URL is built from it at that moment, so setting the system property afterwards changes
 * neither. IMAGE_CACHE_DIR is likewise computed once from external storage at class load.
 */
package com.calsatro.mall.util;

/**
 * 商城配置
 */
public class AppConfig {
    /**
     * 服务器根地址，以 / 结尾；可由系统属性 ysx.api.base 指定
     */
    public static final String BASE_URL = System.getProperty("ysx.api.base", "https://app.example/");

    /**
     * 红包、勋章等活动 H5 页面，后接查询参数
     */
    public static final String H5_URL = "https://act.shop.example/h5/?";

    /**
     * 商城接口入口
     */
    public static final String API_URL = BASE_URL + "mobile/index.php";

    /**
     * 图片缓存目录（压缩后待上传的图片）
     */
    public static final String IMAGE_CACHE_DIR = android.os.Environment.getExternalStorageDirectory() + "/ysx/image/";

    /**
     * 商品详情网页的头尾，包住详情内容
     */
    public static final String DETAIL_HTML_HEAD = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
            + "<style>img{max-width:100%;height:auto;}</style></head><body>";
    /**
     * Paired with DETAIL_HTML_HEAD: head, then content, then foot gives one complete page.
     */
    public static final String DETAIL_HTML_FOOT = "</body></html>";

    /**
     * 分享落地页（限时活动二维码），后接 ? 与参数
     */
    public static final String SHARE_URL = "https://shop.example/share/xianshi";

    /**
     * 地址等 HTML 片段的开头，后接样式表内容与 </style>
     */
    public static final String HTML_PREFIX = "<html><head><meta charset=\"utf-8\"><style>";
}
