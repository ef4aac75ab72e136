package com.prirono.lashou

import android.content.Intent
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirono.lashou.adapter.MyItemRecyclerViewAdapter
import com.prirono.lashou.adapter.VideoPlayAdapter
import com.prirono.lashou.fragment.MainPageFragment
import com.prirono.lashou.util.HttpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation
import stub.backend.Backend
import java.net.URL
import java.util.TimerTask

/** Logged in as user 1 who also liked video 5 (by user 3, not followed): opens "my likes" and taps that video, as a user does. */
fun AppTest.openPlayer(): VideoActivity {
    logIn()
    URL(HttpUtil.getSignUrl("http://app-server.example/api/video/like", mapOf("video" to "5"))).readText()
    val list = start<VideoListActivity>(Intent(app, VideoListActivity::class.java).putExtra("type", 2))
    val rv = list.findViewById<RecyclerView>(R.id.video_list)
    runUntil { rv.childCount == 2 }
    rv.getChildAt(0).performClick()
    return start(nextStarted(list)!!)
}

fun playerHolder(a: VideoActivity) =
    a.findViewById<RecyclerView>(R.id.video_player_main).findViewHolderForAdapterPosition(0) as VideoPlayAdapter.VideoViewHolder

class VideoActivityTest : AppTest() {

    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))

    @Test
    fun playerPlaysLogsTheViewShowsItsAdAndLoadsMore() {
        val a = openPlayer()
        val h = playerHolder(a)
        assertEquals("雨后的山", h.videoDescript.text.toString())
        assertEquals("木木", h.videoUserNickname.text.toString())
        assertTrue(runUntil { h.mVideoView.isPlaying })
        assertTrue(runUntil { Backend.operations().any { it["operate"] == "view_video" && it["video_id"] == 5 && it["uid"] == 1 } })
        // near the end of the list the next page of likes is asked for (the list had loaded page 1)
        assertTrue(runUntil { Backend.requests().any { it.path == "/api/video/getlike" && it.param("page") == "2" } })
        // the player ad: its bubble with the ad's title, reported as shown, tap opens its page
        assertTrue(runUntil { h.bubDialog.isShowing && Backend.advEvents().any { it["event"] == "isshow" && it["type"] == 3 } })
        assertEquals("点我领取金币", h.bubDialog.findViewById<TextView>(R.id.bb_view).text.toString())
        h.adImageView.performClick()
        assertEquals("http://app-server.example/app/adv/3", nextStarted(a)!!.getStringExtra("url"))
        h.backButton.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun likeAndFollowShowWhatTheServerSays() {
        val a = openPlayer()
        val h = playerHolder(a)
        // checklike / checkfllow: user 1 liked video 5 (1 like) and does not follow user 3
        assertTrue(runUntil { h.likeIcon.isChecked && h.likeCount.text.toString() == "1" })
        assertEquals(View.VISIBLE, h.followButton.visibility)
        h.likeToggle.performClick()
        assertTrue(runUntil { !h.likeIcon.isChecked && h.likeCount.text.toString() == "0" })
        assertFalse(Backend.likes().contains(listOf(1, 5)))
        // double tap likes it again
        touch(h.holderRootView, MotionEvent.ACTION_DOWN, 200f, 600f)
        touch(h.holderRootView, MotionEvent.ACTION_DOWN, 200f, 600f)
        assertEquals(View.VISIBLE, h.meLike.visibility)
        assertTrue(runUntil { h.likeIcon.isChecked && h.likeCount.text.toString() == "1" })
        assertTrue(Backend.likes().contains(listOf(1, 5)))
        h.followButton.performClick()
        assertTrue(runUntil { h.followButton.visibility == View.GONE })
        assertEquals("关注成功", toast())
        assertTrue(Backend.follows().contains(listOf(1, 3)))
    }

    @Test
    fun coinAfterFifteenSecondsOfPlay() {
        val a = openPlayer()
        val h = playerHolder(a)
        assertTrue(runUntil { h.mVideoView.isPlaying })
        val shown = mutableListOf<String>() // the message floats up and is gone within one looper step here
        h.coinMsg.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { shown += s.toString() }
        })
        a.mPlayAdapter!!.setCurrentTime(14000) // the last second of the 15 s runs here
        assertTrue(runUntil(5000) { shown == listOf("观看视频奖励10金币", "") })
        assertEquals(-200f, h.coinMsg.translationY)
        assertEquals(130, Backend.coins(1))
        val coin = Backend.requests().single { it.path == "/api/video/videocoin" }
        assertEquals("5", coin.param("video_id"))
        assertFalse(coin.param("blockbox").isNullOrBlank())
        // leaving the player stops its watch timer
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a)
        assertTrue(runCatching { a.mPlayAdapter!!.timer.schedule(object : TimerTask() { override fun run() {} }, 1) }.isFailure)
    }

    @Test
    fun swipeLeftOpensTheAuthorAndCommentsOpenInThePage() {
        val a = openPlayer()
        val h = playerHolder(a)
        touch(h.holderRootView, MotionEvent.ACTION_DOWN, 300f, 600f)
        touch(h.holderRootView, MotionEvent.ACTION_MOVE, 260f, 605f)
        val author = nextStarted(a)!!
        assertEquals(AuthorActivity::class.java.name, author.component?.className)
        assertEquals(3, author.getIntExtra("uid", 0))
        h.commentButton.performClick()
        val panel = a.findViewById<View>(R.id.dialog_webview)
        assertEquals(View.VISIBLE, panel.visibility)
        val web = a.findViewById<WebView>(R.id.webview)
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.startsWith("https://app-server.example/app/comment/index?") && "&video=5&" in url)
        // an image of the comment page that fails leaves the panel open; a confirm() left by back answers cancel
        shadowOf(web).webViewClient.onReceivedError(web, webRequest("http://video-service.example/media/a.png", false), webError(-2))
        assertEquals(View.VISIBLE, panel.visibility)
        assertTrue(web.confirmLeftByBackIsCancelled())
        a.onBackPressed()
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun playerWithoutItsListStillOpensAndGoesBack() {
        // opened without extras while the home list is there
        MainPageFragment.mAdapter = MyItemRecyclerViewAdapter(mutableListOf(), null)
        val a = start<VideoActivity>()
        a.onBackPressed()
        assertTrue(a.isFinishing)
        // opened for the home list when that list is gone (a new process)
        MainPageFragment.mAdapter = null
        start<VideoActivity>(Intent(app, VideoActivity::class.java).putExtra("type", 0)).onBackPressed()
    }
}
