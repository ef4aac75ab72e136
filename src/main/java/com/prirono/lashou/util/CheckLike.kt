/*
 * Fetches the like state of a video on the IO dispatcher and returns the whole parsed server
 * reply, so callers can read both its code and its Like data.
 */
package com.prirono.lashou.util

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.MyApplication
import com.prirono.lashou.data.Like
import com.prirono.lashou.data.ServerResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import kotlin.io.readBytes

suspend fun checkLike(video: Int): ServerResult<Like> = withContext(Dispatchers.IO) {
    // A logged-out caller gets a local reply with code 1 and Like(false, 0), and no request is
    // made.
    if (!MyApplication.isLogin()) return@withContext ServerResult(1, "", Like(false, 0))
    val map = mutableMapOf<String, String>()
    map["video"] = video.toString()
    val signUrl = HttpUtil.getSignUrl("https://video-service.example/api/video/checklike", map)
    val url = URL(signUrl)
    val s = String(url.readBytes())
    Gson().fromJson<ServerResult<Like>>(s)
}
