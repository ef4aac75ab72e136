package com.prirono.lashou

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stub.backend.Backend
import java.net.URL
import com.prirono.lashou.util.HttpUtil

class VideoListActivityTest : AppTest() {

    private fun open(type: Int) = start<VideoListActivity>(Intent(app, VideoListActivity::class.java).putExtra("type", type))

    private fun list(a: VideoListActivity) = a.findViewById<RecyclerView>(R.id.video_list)

    private fun shown(a: VideoListActivity): List<String> {
        val rv = list(a)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.content).text.toString() }
    }

    /** A finger dragging [view] vertically by [dy] px, then lifting. */
    private fun drag(view: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        var y = view.height / 4f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) {
            y += dy / 10
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** What the layout does once its pull animation ends (animations do not run here): spinner on, its listener called. */
    private fun pullToRefresh(layout: SwipeRefreshLayout) {
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun listed(path: String) = Backend.requests().filter { it.path == path }.map { it.param("page") }

    @Test
    fun myLikesListRefreshesLoadsMoreAndOpensThePlayer() {
        logIn()
        val a = open(2)
        assertEquals("我的喜欢", a.findViewById<TextView>(R.id.video_list_title).text.toString())
        assertTrue(runUntil { shown(a) == listOf("街头篮球") })
        // the user likes another video elsewhere, then pulls the list down
        URL(HttpUtil.getSignUrl("http://app-server.example/api/video/like", mapOf("video" to "5"))).readText()
        pullToRefresh(a.findViewById(R.id.refreshLayout))
        assertTrue(runUntil { shown(a) == listOf("雨后的山", "街头篮球") && !a.mRefreshLayout!!.isRefreshing })
        // and again once that like is taken back: one row fewer
        URL(HttpUtil.getSignUrl("https://app-server.example/api/video/like", mapOf("video" to "5"))).readText()
        pullToRefresh(a.findViewById(R.id.refreshLayout))
        assertTrue(runUntil { shown(a) == listOf("街头篮球") && !a.mRefreshLayout!!.isRefreshing })
        URL(HttpUtil.getSignUrl("https://app-server.example/api/video/like", mapOf("video" to "5"))).readText()
        pullToRefresh(a.findViewById(R.id.refreshLayout))
        assertTrue(runUntil { shown(a) == listOf("雨后的山", "街头篮球") && !a.mRefreshLayout!!.isRefreshing })
        // scrolling near the end asks for the next page
        drag(list(a), -300f)
        assertTrue(runUntil { listed("/api/video/getlike") == listOf("1", "1", "1", "1", "2") && !a.isLoading })
        list(a).getChildAt(1).performClick()
        val play = nextStarted(a)!!
        assertEquals(VideoActivity::class.java.name, play.component?.className)
        assertEquals(listOf(1, 2, 3), listOf(play.getIntExtra("position", -1), play.getIntExtra("type", -1), play.getIntExtra("page", -1)))
    }

    @Test
    fun myDownloadsListAndItsErrorWhenLoggedOut() {
        val out = open(3)
        assertTrue(runUntil { toast() == "请先登录" })
        assertTrue(shown(out).isEmpty())
        logIn()
        URL(HttpUtil.getSignUrl("http://app-server.example/api/video/download", mapOf("video" to "4"))).readText()
        val a = open(3)
        assertEquals("我的下载", a.findViewById<TextView>(R.id.video_list_title).text.toString())
        assertTrue(runUntil { shown(a) == listOf("做一碗面") })
    }
}
