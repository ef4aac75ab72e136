package com.prirono.lashou.util

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.data.ServerResultList
import com.prirono.lashou.data.Video
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

suspend fun getVideo(type: Int?, page: Int, uid: Int?): ServerResultList<Video>? =withContext(
    Dispatchers.Default){
    try {
        val params = mutableMapOf<String, String>()
        val api=when(type){
            0->"https://api.example/api/video/getvideoforindex"
            1->"https://api.example/api/video/getvideoforfllow"
            2->"https://api.example/api/video/getlike"
            4->"https://api.example/api/video/getvideoforuser"
            3->"https://api.example/api/video/getdownload"
            else->"https://api.example/api/video/getvideoforindex"
        }
        if (page > -1) {
            params["page"] = page.toString()
        }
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
