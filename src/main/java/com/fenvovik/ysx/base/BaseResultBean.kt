/*
 * JSON envelope for plugin results: a status code, a message and an optional payload.
 */
package com.fenvovik.ysx.base

data class BaseResultBean(
    val code: Int,
    val message: String,
    val data: Any? = null
)
