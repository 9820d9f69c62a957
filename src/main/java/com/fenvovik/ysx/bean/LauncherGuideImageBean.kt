/*
 * Model of the launch guide images, where each field also accepts a snake_case key. Every value
 * has a default, so a missing key reads as an empty list or an empty string.
 */
package com.fenvovik.ysx.bean

import com.google.gson.annotations.SerializedName

data class LauncherGuideImageBean(
    val data: Data = Data()
) {
    data class Data(
        @SerializedName(value = "imgList", alternate = ["img_list"])
        val imgList: List<Img> = emptyList()
    )

    data class Img(
        @SerializedName(value = "imgUrl", alternate = ["img_url"])
        val imgUrl: String = ""
    )
}
