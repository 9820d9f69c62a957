/*
 * Holds one picked photo's cache path and its optional base64 data URI.
 */
package com.fenvovik.ysx.plugin.image

data class ImageResultBean(private val path: String, private val base64: String)
