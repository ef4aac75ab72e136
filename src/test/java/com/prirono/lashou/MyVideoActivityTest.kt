package com.prirono.lashou

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirono.lashou.adapter.VideoHomeAdapter
import com.prirono.lashou.data.VideoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stub.backend.Backend

class MyVideoActivityTest : AppTest() {

    /** (play count, review state) of each item the list shows. */
    fun shown(activity: MyVideoActivity): List<Pair<String, String>> {
        val list = activity.findViewById<RecyclerView>(R.id.my_video_list)
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .map { it.findViewById<TextView>(R.id.num).text.toString() to it.findViewById<TextView>(R.id.tv_shenhe).text.toString() }
    }

    @Test
    fun myVideosShowTheirReviewState() {
        logIn()
        val activity = start<MyVideoActivity>()
        assertTrue(runUntil { shown(activity).size == 2 })
        assertEquals(listOf("56" to "已通过", "128" to "已通过"), shown(activity))
        assertEquals("seed-token-1", Backend.requests().single { it.path == "/api/video/byuser" }.param("login_token"))
    }

    @Test
    fun serverRefusalIsToastedAndEachReviewStateHasItsLabel() {
        val activity = start<MyVideoActivity>()
        assertTrue(runUntil { toast() == "请先登录" })
        val adapter = activity.findViewById<RecyclerView>(R.id.my_video_list).adapter as VideoHomeAdapter
        val cover = "http://video-service.example/media/cover1.png"
        adapter.refreshData(listOf(VideoBean("7", cover, 0, 0), VideoBean("8", cover, 3, -1), VideoBean("9", cover, 5, 1)))
        assertTrue(runUntil { shown(activity).size == 3 })
        assertEquals(listOf("0" to "审核中", "3" to "未通过", "5" to "已通过"), shown(activity))
    }
}
