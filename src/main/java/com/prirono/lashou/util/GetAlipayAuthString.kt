/*
 * Reads a signed backend URL and parses the whole body as a JSON string; if anything throws, the
 * empty initial value is returned.
 */
package com.prirono.lashou.util

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import java.net.URL

suspend fun getAlipayAuthString(): String {
    var result = ""
    try {
        val url = URL(HttpUtil.getSignUrl("https://backend.example/api/alipay/getauthstring"))
        val bytes = url.readBytes()
        val s = String(bytes)

        val gson = Gson()
        result = gson.fromJson<String>(s)
    } catch (e: Exception) {}
    return result
}
