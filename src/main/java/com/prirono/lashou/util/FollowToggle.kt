/*
 * Calls the server's follow endpoint for the given user id on the IO dispatcher and returns the
 * parsed reply. Unlike checkFollow it has no login check, and network or JSON errors are not
 * caught, so they reach the caller.
 */
package com.prirono.lashou.util

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.data.Follow
import com.prirono.lashou.data.ServerResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import kotlin.io.readBytes

suspend fun followToggle(to: Int): ServerResult<Follow> = withContext(Dispatchers.IO) {
    val map = mutableMapOf<String, String>()
    map["to"] = to.toString()
    val signUrl = HttpUtil.getSignUrl("https://video-service.example/api/user/fllow", map)
    val url = URL(signUrl)
    val s = String(url.readBytes())
    Gson().fromJson<ServerResult<Follow>>(s)
}
