/*
 * Records a user's operation on a video by sending it to the server through a signed URL, ignoring
 * any error.
 */
package com.prirono.lashou.util

import kotlinx.coroutines.CoroutineScope
import java.net.URL

suspend fun CoroutineScope.uploadLogRequest(uid: Int, video: Int, operate: String) {
    try {
        // Both ids are turned into strings, so uid 42 and video 7 go out as "42" and "7".
        val params = mapOf(
            "uid" to uid.toString(),
            "video_id" to video.toString(),
            "operate" to operate
        )
        URL(HttpUtil.getSignUrl("https://api.service.example/api/user/saveoperate", params)).readText()
    } catch (e: Exception) {
        // failures are ignored
    }
}
