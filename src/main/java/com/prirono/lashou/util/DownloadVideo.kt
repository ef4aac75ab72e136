/*
 * Downloads a video into the app's download folder, first calling the server's download endpoint
 * and then registering the file with the media scanner. A file already at the target path is
 * reused without any request.
 */
package com.prirono.lashou.util

import android.content.Context
import android.media.MediaScannerConnection
import com.prirono.lashou.MyApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL
import kotlin.io.readBytes
import kotlin.io.writeBytes

suspend fun downloadVideo(url: String, video: Int, context: Context): String? = withContext(Dispatchers.IO) {
    try {
        // The file name comes from MD5.encode(url), so equal URLs share one path and skip a second
        // download.
        val path = "${MyApplication.downloadPath}/${MD5.encode(url)}.mp4"
        val file = File(path)
        if (!file.exists()) {
            val map = mutableMapOf<String, String>()
            map["video"] = video.toString()
            val signUrl = HttpUtil.getSignUrl("https://video-service.example/api/video/download", map)
            val requestUrl = URL(signUrl)
            // 请求下载接口，返回内容不使用
            String(requestUrl.readBytes())
            file.parentFile?.mkdirs()
            file.writeBytes(URL(url).readBytes())
            MediaScannerConnection.scanFile(context.applicationContext, arrayOf(path), null, { p, uri ->

            })
        }
        path
    } catch (e: Exception) {
        // Any exception from the requests or the file write yields null instead of a path.
        null
    }
}
