/*
 * Hashes the text's bytes in the platform default charset, UTF-8 on Android, with MD5 and writes
 * each byte as two lowercase hex digits, giving 32 characters.
 */
package com.melmebex.taobaoer.utils

import java.security.MessageDigest

object Md5 {
    /**
     * 32 位小写 MD5
     */
    fun encipher(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
