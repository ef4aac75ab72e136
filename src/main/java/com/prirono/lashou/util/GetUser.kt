/*
 * Loads one user by id from a signed backend URL and parses the JSON reply; there is no try block,
 * so network or parse exceptions reach the caller.
 */
package com.prirono.lashou.util

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.data.ServerResult
import com.prirono.lashou.data.User
import java.net.URL
import java.util.LinkedHashMap

suspend fun getUser(uid: Int): ServerResult<User> {
    val params = LinkedHashMap<String, String>()
    params["uid"] = "$uid"

    val url = URL(HttpUtil.getSignUrl("https://backend.example/api/user/getuser", params))
    val bytes = url.readBytes()
    val s = String(bytes)

    val gson = Gson()
    return gson.fromJson<ServerResult<User>>(s)
}
