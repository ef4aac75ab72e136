/*
 * Asks the backend for the newest version record through a signed URL and parses the reply; a null
 * result covers any thrown exception.
 */
package com.prirono.lashou.util

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.data.ServerResult
import com.prirono.lashou.data.Version
import java.net.URL

suspend fun getVersion(): ServerResult<Version>? {
    var result: ServerResult<Version>? = null
    try {
        val url = URL(HttpUtil.getSignUrl("https://backend.example/api/version/getnew"))
        val bytes = url.readBytes()
        // String(bytes) decodes with the platform default charset.
        val s = String(bytes)

        val gson = Gson()
        result = gson.fromJson<ServerResult<Version>>(s)
    } catch (e: Exception) {}
    return result
}
