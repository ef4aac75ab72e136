/*
 * Sends the like request for one video id and parses the reply as a ServerResult of Like; any
 * network or JSON exception yields null.
 */
package com.prirono.lashou.util

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.data.Like
import com.prirono.lashou.data.ServerResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

suspend fun likeToggle(video:Int):ServerResult<Like>? =withContext(
    Dispatchers.Default){
    try {
        val params = mutableMapOf<String, String>()

            params["video"] = video.toString()

        // readText blocks while it reads the whole body, which is why the work runs inside
        // withContext.
        val get = URL(HttpUtil.getSignUrl("https://api.example/api/video/like", params)).readText()
        val gson=Gson()
        val result=gson.fromJson<ServerResult<Like>>(get)
        result
    } catch (e: Exception) {
        null
    }
}
