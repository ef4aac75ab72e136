package com.prirono.lashou.util

import android.app.Dialog
import android.content.Context
import android.widget.Toast
import com.prirono.lashou.data.Video
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

internal class DownloadVideoTask(private val context: Context, private val video: Video?) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // shared between the UI coroutines so the progress dialog can be dismissed later
        val progress = AtomicReference<Dialog?>(null)
        scope.launch(Dispatchers.Main) {
            progress.set(DialogUtil.progressDialog(context, "下载中", true))
            progress.get()?.show()
        }
        val tempPath = HttpUtil.downloadVideo(context, video!!.video_url, video.id)
        if (tempPath == null) {
            scope.launch(Dispatchers.Main) {
                progress.get()?.dismiss()
                Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show()
            }
        } else {
            scope.launch(Dispatchers.Main) {
                progress.get()?.dismiss()
                Toast.makeText(context, "已保存到$tempPath", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
