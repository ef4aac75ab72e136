/*
 * Sends a mobile number and session id to the verify endpoint and parses the JSON reply into a
 * ServerResult.
 */
package com.prirono.lashou.util

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.data.ServerResult
import kotlinx.coroutines.CoroutineScope
import java.net.URL

suspend fun CoroutineScope.sendCodeRequest(mobile: String, sessionid: String): ServerResult<Any>? {
    return try {
        val params = mapOf(
            "mobile" to mobile,
            "sessionid" to sessionid
        )
        Gson().fromJson<ServerResult<Any>>(
            URL(HttpUtil.getSignUrl("https://api.service.example/api/user/verify", params))
                .readText()
        )
    } catch (e: Exception) {
        // Network, URL and parse errors all collapse to null, so callers cannot tell which step
        // failed.
        null
    }
}
