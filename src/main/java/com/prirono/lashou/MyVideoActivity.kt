// The user's own videos (HttpUtil.USER_VIDEOS) with their review state, shown by VideoHomeAdapter.
package com.prirono.lashou

import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.prirono.lashou.adapter.VideoHomeAdapter
import com.prirono.lashou.data.ServerResultList
import com.prirono.lashou.data.VideoBean
import com.prirono.lashou.util.HttpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.URL

class MyVideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_video)
        findViewById<TextView>(R.id.video_list_back).apply {
            text = "\ue618"
            typeface = Typeface.createFromAsset(assets, "fonts/iconfont.ttf")
        }.setOnClickListener { finish() }
        val adapter = VideoHomeAdapter(this)
        findViewById<RecyclerView>(R.id.my_video_list).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            this.adapter = adapter
        }
        GlobalScope.launch(Dispatchers.IO) {
            val result = try {
                val get = URL(HttpUtil.getSignUrl(HttpUtil.USER_VIDEOS, mutableMapOf())).readText()
                Gson().fromJson<ServerResultList<VideoBean>>(get)
            } catch (e: Exception) {
                null
            }
            launch(Dispatchers.Main) {
                when {
                    result == null -> Toast.makeText(this@MyVideoActivity, "无法获取数据，请检查网络", Toast.LENGTH_SHORT).show()
                    result.code == 1 -> adapter.refreshData(result.data)
                    else -> Toast.makeText(this@MyVideoActivity, result.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
