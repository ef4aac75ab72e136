/*
 * Asks the server whether the logged-in user follows the user with the given id. The blocking HTTP
 * read runs on the IO dispatcher, and Gson parses the JSON reply.
 */
package com.prirono.lashou.util

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.MyApplication
import com.prirono.lashou.data.Follow
import com.prirono.lashou.data.ServerResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import kotlin.io.readBytes

/**
 * 验证是否关注
 */
suspend fun checkFollow(to: Int): Boolean = withContext(Dispatchers.IO) {
    // Without a login no request is sent, and the answer is false.
    if (!MyApplication.isLogin()) return@withContext false
    val map = mutableMapOf<String, String>()
    map["to"] = to.toString()
    val signUrl = HttpUtil.getSignUrl("https://video-service.example/api/user/checkfllow", map)
    val url = URL(signUrl)
    val s = String(url.readBytes())
    val result = Gson().fromJson<ServerResult<Follow>>(s)
    if (result.code != 0) result.data.isfllow else false
}
