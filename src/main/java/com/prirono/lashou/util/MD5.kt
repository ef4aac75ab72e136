// MD5 digest as lowercase hex.
package com.prirono.lashou.util

import java.security.MessageDigest

object MD5 {
    fun encode(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
