package com.prirono.lashou

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.backend.Backend

class AuthorActivityTest : AppTest() {

    /** Logged in as user 1: "my likes" lists video 3 by user 2; a tap on its avatar opens the author page. */
    private fun openAuthorFromList(): AuthorActivity {
        logIn()
        val list = start<VideoListActivity>(Intent(app, VideoListActivity::class.java).putExtra("type", 2))
        val rv = list.findViewById<RecyclerView>(R.id.video_list)
        runUntil { rv.childCount == 1 }
        rv.getChildAt(0).findViewById<ImageView>(R.id.avatar).performClick()
        return start(nextStarted(list)!!)
    }

    private fun text(a: AuthorActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun authorPageShowsTheAuthorTheirVideosAndTogglesFollow() {
        val a = openAuthorFromList()
        assertTrue(runUntil { text(a, R.id.user_index_nickname) == "阿乐" })
        assertEquals("阿乐", text(a, R.id.title_uc_title))
        assertEquals("1 粉丝", text(a, R.id.fans_number))
        assertEquals("1 关注", text(a, R.id.follow_number))
        assertEquals("已关注", text(a, R.id.user_index_follow))
        // the blurred header: the avatar replaces the placeholder
        assertTrue(runUntil { a.mZoomIv!!.drawable?.let { shadowOf(it).createdFromResId } == -1 })
        // the author's videos (FollowVideoFragment type 4)
        val videos = { a.findViewById<RecyclerView>(R.id.fllow_video_list) }
        assertTrue(runUntil { videos()?.childCount == 2 })
        val shown = (0..1).map { videos().getChildAt(it).findViewById<TextView>(R.id.content).text.toString() }
        assertEquals(listOf("做一碗面", "街头篮球").sorted(), shown.sorted())
        assertEquals("2", Backend.requests().single { it.path == "/api/video/getvideoforuser" }.param("uid"))

        val follow = a.findViewById<TextView>(R.id.user_index_follow)
        follow.performClick()
        assertTrue(runUntil { follow.text.toString() == a.getString(R.string.follow) })
        assertFalse(Backend.follows().contains(listOf(1, 2)))
        follow.performClick()
        assertTrue(runUntil { follow.text.toString() == "已关注" })
        assertTrue(Backend.follows().contains(listOf(1, 2)))

        videos().getChildAt(0).performClick()
        val play = nextStarted(a)!!
        assertEquals(VideoActivity::class.java.name, play.component?.className)
        assertEquals(listOf(4, 2), listOf(play.getIntExtra("type", -1), play.getIntExtra("uid", -1)))
    }

    @Test
    fun ownPageCannotBeFollowedAndAnUnknownUserIsReported() {
        logIn()
        val me = start<AuthorActivity>(Intent(app, AuthorActivity::class.java).putExtra("uid", 1))
        assertTrue(runUntil { text(me, R.id.user_index_nickname) == "小拉" })
        assertEquals("2 粉丝", text(me, R.id.fans_number))
        me.findViewById<TextView>(R.id.user_index_follow).performClick()
        assertEquals("不可关注自己", toast())
        assertTrue(Backend.requests().none { it.path == "/api/user/fllow" })

        val nobody = start<AuthorActivity>(Intent(app, AuthorActivity::class.java).putExtra("uid", 99))
        assertTrue(runUntil { toast() == "用户不存在" })
        nobody.findViewById<TextView>(R.id.user_index_follow).performClick()
        assertEquals("操作失败，请检查网络", toast())
    }
}
