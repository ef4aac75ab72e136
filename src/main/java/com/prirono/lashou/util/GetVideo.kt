/*
 * Fetches one page of a video list from the endpoint picked by the list type and parses the JSON
 * body into a ServerResultList of Video; any network or parse exception is swallowed and turned
 * into null.
 */
package com.prirono.lashou.util

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.MyApplication
import com.prirono.lashou.data.ServerResultList
import com.prirono.lashou.data.Video
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

suspend fun getVideo(type: Int?, page: Int, uid: Int?): ServerResultList<Video>? =withContext(
    Dispatchers.Default){
    try {
        val params = mutableMapOf<String, String>()
        // A null or unrecognised type falls back to the index endpoint.
        val api=when(type){
            MyApplication.INDEX_LIST->"https://api.example/api/video/getvideoforindex"
            MyApplication.FOLLOW_LIST->"https://api.example/api/video/getvideoforfllow"
            MyApplication.LIKE_LIST->"https://api.example/api/video/getlike"
            MyApplication.USER_VIDEO_LIST->"https://api.example/api/video/getvideoforuser"
            MyApplication.DOWNLOAD_LIST->"https://api.example/api/video/getdownload"
            else->"https://api.example/api/video/getvideoforindex"
        }
        // A negative page, such as -1, leaves the parameter out rather than sending it.
        if (page > -1) {
            params["page"] = page.toString()
        }
        // uid is sent only when it is non-null and at least 0, so uid 5 sends uid=5 while -1 or
        // null sends nothing.
        if (uid != null) {
            if (uid > -1) {
                params["uid"] = uid.toString()
            }
        }
        val get = URL(HttpUtil.getSignUrl(api, params)).readText()
        val gson=Gson()
        val result=gson.fromJson<ServerResultList<Video>>(get)
        result
    } catch (e: Exception) {
        null
    }
}
