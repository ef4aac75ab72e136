/*
 * Fetches advertisement data of the given type on the IO dispatcher and parses the reply with
 * Gson.
 */
package com.prirono.lashou.util

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.data.Adv
import com.prirono.lashou.data.ServerResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import kotlin.io.readBytes

/**
 * 获取广告
 */
suspend fun getAdv(type: Int): ServerResult<Adv>? = withContext(Dispatchers.IO) {
    try {
        val map = mutableMapOf<String, String>()
        // The type is sent as its decimal string, so 3 becomes "3".
        map["type"] = "" + type
        val url = HttpUtil.getSignUrl("https://video-service.example/api/adv/index", map)
        val requestUrl = URL(url)
        val s = String(requestUrl.readBytes())
        Gson().fromJson<ServerResult<Adv>>(s)
    } catch (e: Exception) {
        // Network and parse errors return null, so callers must handle a missing reply.
        null
    }
}
