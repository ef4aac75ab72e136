/*
 * Uploads a JPush registration id through a signed URL, reading but discarding the reply and
 * dropping any error.
 */
package com.prirono.lashou.util

import kotlinx.coroutines.CoroutineScope
import java.net.URL

suspend fun CoroutineScope.uploadJPushIdRequest(regid: String) {
    try {
        val params = mapOf(
            "regid" to regid
        )
        URL(HttpUtil.getSignUrl("https://api.service.example/api/system/jpushid", params)).readText()
    } catch (e: Exception) {
        // failures are ignored
    }
}
