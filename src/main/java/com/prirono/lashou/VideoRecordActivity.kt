// Records a video with the device's camera app and uploads it to HttpUtil.USER_VIDEO_UPLOAD.
package com.prirono.lashou

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.data.ServerResult
import com.prirono.lashou.util.HttpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import java.net.URL

class VideoRecordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) {
            finish()
            return
        }
        setContentView(TextView(this).apply {
            setText(R.string.video_record_uploading)
            gravity = Gravity.CENTER
        })
        GlobalScope.launch(Dispatchers.IO) {
            val result = try {
                val bytes = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                val conn = URL(HttpUtil.getSignUrl(HttpUtil.USER_VIDEO_UPLOAD)).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "video/mp4")
                conn.outputStream.use { it.write(bytes) }
                Gson().fromJson<ServerResult<Any?>>(conn.inputStream.bufferedReader().readText())
            } catch (e: Exception) {
                null
            }
            launch(Dispatchers.Main) {
                Toast.makeText(this@VideoRecordActivity, result?.msg ?: "上传失败，请检查网络", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
