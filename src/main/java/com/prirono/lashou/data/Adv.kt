/*
 * Holds one ad record and reports its events. isShow passes the show type and id to HttpUtil;
 * advReady and advClick send a request to every URL in monitorUrl or clickUrl. Each URL gets its
 * own coroutine that reads the response as UTF-8 text on the IO dispatcher and drops it, so the
 * call returns without waiting, and an exception from one URL is caught without stopping the
 * others.
 */
package com.prirono.lashou.data

import com.prirono.lashou.util.HttpUtil
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 *
 *@Description: 广告信息类
 */
data class Adv(
    val id: Int,
    val title: String?,
    val img: String?,
    val link: String?,
    val delay: Long,
    val type: Int,
    val clickUrl: List<String>,
    val monitorUrl: List<String>
) {
    /**
     * 上报广告展示
     */
    fun isShow(showType: Int) {
        HttpUtil.advIsShow(showType,id)
    }

    /**
     * 广告加载完成
     */
    fun advReady(){
        // An empty list returns before any coroutine starts.
        if (monitorUrl.size == 0){
            return
        }
        try {
            monitorUrl.forEach {
                // One coroutine per URL, so three URLs give three separate requests.
                GlobalScope.launch {
                    try {
                        GlobalScope.async(Dispatchers.IO) {
                            URL(it).readText(Charsets.UTF_8)
                        }.await()
                    }catch (msg:Exception){
                        msg.message
                    }
                }
            }
        }catch (msg:Exception){
            msg.message
        }
    }

    /**
     * Same flow as advReady, over clickUrl.
     */
    fun advClick(){

        if (clickUrl.size == 0){
            return
        }

        try {
            clickUrl.forEach {
                GlobalScope.launch {
                    try {
                        GlobalScope.async(Dispatchers.IO) {
                            URL(it).readText(Charsets.UTF_8)
                        }.await()
                    }catch (msg:Exception){
                        msg.message
                    }
                }
            }
        }catch (msg:Exception){
            msg.message
        }

    }

    companion object {
        /**
         * 启动页广告
         */
        const val LAUNCHER = 1
        /**
         * 列表页广告
         */
        const val VIDEO_LIST = 2
        /**
         * 播放页广告
         */
        const val VIDEO_PLAYER = 3
    }
}
