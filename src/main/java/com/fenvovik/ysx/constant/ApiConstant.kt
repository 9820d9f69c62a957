package com.fenvovik.ysx.constant

object ApiConstant {

    /**
     * PHP 接口根地址，以 / 结尾；可由系统属性 ysx.api.base 指定
     */
    @JvmField
    var BASE_URL_PHP: String = System.getProperty("ysx.api.base") ?: "https://app.example/"
}
