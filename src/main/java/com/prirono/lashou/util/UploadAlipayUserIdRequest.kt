/*
 * Reports an Alipay user id to the server through a signed URL, discarding the response and
 * swallowing every exception.
 */
package com.prirono.lashou.util

import kotlinx.coroutines.CoroutineScope
import java.net.URL

suspend fun CoroutineScope.uploadAlipayUserIdRequest(userID: String) {
    try {
        val params = mapOf(
            "userid" to userID
        )
        URL(HttpUtil.getSignUrl("https://api.service.example/api/alipay/uploaduserid", params)).readText()
    } catch (e: Exception) {
        // failures are ignored
    }
}
