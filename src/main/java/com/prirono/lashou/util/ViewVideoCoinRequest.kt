/*
 * Sends a video id plus a value from FMAgent to the video coin endpoint and returns the parsed
 * ServerResult.
 */
package com.prirono.lashou.util

import cn.zenbedex.android.shell.FMAgent
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.MyApplication
import com.prirono.lashou.data.ServerResult
import kotlinx.coroutines.CoroutineScope
import java.net.URL

suspend fun CoroutineScope.viewVideoCoinRequest(video: Int): ServerResult<Any> {
    val params = mapOf(
        "video_id" to video.toString(),
        "blockbox" to FMAgent.onEvent(MyApplication.sContext)
    )
    // There is no try/catch here, so network or JSON errors reach the calling coroutine as
    // exceptions.
    return Gson().fromJson(
        URL(HttpUtil.getSignUrl("https://api.service.example/api/video/videocoin", params))
            .readText()
    )
}
