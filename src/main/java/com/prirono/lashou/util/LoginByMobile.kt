/*
 * Logs in with a mobile number and code, sends wxid and the FMAgent event value with them, and
 * parses the reply as a ServerResult of User. Unlike getVideo, this function catches no
 * exceptions, so network and parse failures reach the caller.
 */
package com.prirono.lashou.util

import cn.zenbedex.android.shell.FMAgent
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.MyApplication
import com.prirono.lashou.data.ServerResult
import com.prirono.lashou.data.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

suspend fun loginByMobile(mobile:String,code:String,wxid:Int):ServerResult<User> =withContext(
    Dispatchers.Default){
    val params = mutableMapOf<String, String>()

        params["mobile"] = mobile
    params["code"]=code
    // wxid is always sent as its decimal string, negative values included.
    params["wxid"]=wxid.toString()
    // device fingerprint from the ZenbeDex SDK
    params["blockbox"]=FMAgent.onEvent(MyApplication.sContext)
    val get = URL(HttpUtil.getSignUrl("https://api.example/api/user/loginbymobile", params)).readText()
    val gson=Gson()
    val result=gson.fromJson<ServerResult<User>>(get)
    return@withContext result

}
