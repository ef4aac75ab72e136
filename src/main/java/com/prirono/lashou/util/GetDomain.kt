/*
 * Fetches a domain from the backend and stores it in the shared HttpUtil.shareDomain; if anything
 * throws, the previous value stays.
 */
package com.prirono.lashou.util

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import java.net.URL

suspend fun getDomain() {
    try {
        val url = URL(HttpUtil.getSignUrl("https://backend.example/api/system/getdomain"))
        val bytes = url.readBytes()
        val s = String(bytes)

        val gson = Gson()
        HttpUtil.shareDomain = gson.fromJson<String>(s)
    } catch (e: Exception) {}
}
