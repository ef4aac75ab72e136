/*
 * Requests system settings from a signed URL and parses the JSON reply; null means the request or
 * the parse threw.
 */
package com.prirono.lashou.util

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.data.ServerResult
import com.prirono.lashou.data.SystemSetting
import java.net.URL
import java.util.LinkedHashMap

suspend fun getSystemSetting(): ServerResult<SystemSetting>? {
    var result: ServerResult<SystemSetting>? = null
    try {
        val params = LinkedHashMap<String, String>()

        val url = URL(HttpUtil.getSignUrl("https://backend.example/api/system/setting", params))
        val bytes = url.readBytes()
        val s = String(bytes)

        val gson = Gson()
        // Kotson's reified fromJson keeps the generic type, so Gson can fill SystemSetting inside
        // ServerResult.
        result = gson.fromJson<ServerResult<SystemSetting>>(s)
    } catch (e: Exception) {}
    return result
}
