package com.prirono.lashou

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stub.backend.Backend

class AuthorPageTest : AppTest() {

    /** The author page as the feed's avatar tap and the player's swipe left open it. */
    private fun author(uid: Int) = start<AuthorActivity>(Intent(app, AuthorActivity::class.java).putExtra("uid", uid))

    private fun text(a: AuthorActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun videos(a: AuthorActivity): List<String>? {
        val rv = a.findViewById<RecyclerView>(R.id.fllow_video_list) ?: return null
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.content).text.toString() }
    }

    @Test
    fun authorPageShowsTheAuthorAndTheirVideosAndTogglesFollow() {
        logIn()
        val a = author(3)
        assertTrue(runUntil { text(a, R.id.user_index_nickname) == "木木" && videos(a)?.size == 2 })
        assertEquals("木木", text(a, R.id.title_uc_title))
        assertEquals("0 粉丝" to "1 关注", text(a, R.id.fans_number) to text(a, R.id.follow_number))
        assertEquals(setOf("雨后的山", "吉他弹唱"), videos(a)!!.toSet())
        assertEquals("3", Backend.requests().last { it.path == "/api/video/getvideoforuser" }.param("uid"))
        assertEquals("关注", text(a, R.id.user_index_follow))

        val follow = a.findViewById<TextView>(R.id.user_index_follow)
        follow.performClick()
        assertTrue(runUntil { follow.text.toString() == "已关注" })
        assertTrue(Backend.follows().contains(listOf(1, 3)))
        follow.performClick()
        assertTrue(runUntil { follow.text.toString() == "关注" })
        assertFalse(Backend.follows().contains(listOf(1, 3)))
    }

    @Test
    fun followingYourselfIsRefusedAndAFollowedAuthorShowsFollowed() {
        logIn()
        val me = author(1)
        assertTrue(runUntil { text(me, R.id.user_index_nickname) == "小拉" })
        me.findViewById<TextView>(R.id.user_index_follow).performClick()
        assertEquals("不可关注自己", toast())
        runUntil(500) { false }
        assertFalse(paths().contains("/api/user/fllow"))

        val a = author(2) // user 1 follows user 2 in the seed
        assertTrue(runUntil { text(a, R.id.user_index_follow) == "已关注" })
        assertEquals("1 粉丝", text(a, R.id.fans_number))
    }
}
