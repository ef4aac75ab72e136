package com.prirono.lashou.fragment

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prirono.lashou.AppTest
import com.prirono.lashou.AuthorActivity
import com.prirono.lashou.MainActivity
import com.prirono.lashou.MyApplication
import com.prirono.lashou.R
import com.prirono.lashou.VideoActivity
import com.prirono.lashou.adapter.MyItemRecyclerViewAdapter
import com.prirono.lashou.data.User
import com.prirono.lashou.data.Video
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stub.backend.Backend
import stub.host.Host

class FeedTest : AppTest() {

    private fun main(): MainActivity = start<MainActivity>().also { Host.grant(it) }

    private fun next(main: MainActivity): Intent? {
        var intent: Intent? = null
        runUntil(2000) { intent = nextStarted(main); intent?.component != null }
        return intent
    }

    private fun text(list: RecyclerView, position: Int): CharSequence? =
        list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.content)?.text

    /** What a pull on the list ends in: the spinner's end animation (not run here) calls the layout's refresh listener. */
    private fun pullDown(view: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(view) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    private fun index() = Backend.requests().count { it.path == "/api/video/getvideoforindex" }

    @Test
    fun homeFeedShowsVideosWithAdCardOpensPlayerAndAuthorRefreshesAndLoadsMore() {
        val main = main()
        val list = main.findViewById<RecyclerView>(R.id.index_video_list)
        assertTrue(runUntil { list.adapter?.itemCount == 7 && text(list, 2) == "看视频赚金币" })
        assertEquals(2, (list.layoutManager as StaggeredGridLayoutManager).spanCount)
        assertTrue(Backend.requests().any { it.path == "/api/adv/index" && it.param("type") == "2" })
        assertEquals("街头篮球", text(list, 3))

        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val play = next(main)!!
        assertEquals(VideoActivity::class.java.name, play.component?.className)
        assertEquals(2, play.getIntExtra("position", -1))
        assertEquals(0, play.getIntExtra("type", -1))
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.avatar).performClick()
        val author = next(main)!!
        assertEquals(AuthorActivity::class.java.name, author.component?.className)
        assertEquals(2, author.getIntExtra("uid", 0))

        list.smoothScrollToPosition(6)
        assertTrue(runUntil { list.adapter?.itemCount == 14 })
        assertEquals(2, index())
        pullDown(main.findViewById(R.id.refreshLayout))
        assertTrue(runUntil { index() == 3 && list.adapter?.itemCount == 7 })
    }

    @Test
    fun followFeedReloadsWhenUserLogsIn() {
        val main = main()
        val list = main.findViewById<RecyclerView>(R.id.fllow_video_list)
        assertTrue(runUntil { Backend.requests().any { it.path == "/api/video/getvideoforfllow" } })
        runUntil(500) { false }
        assertEquals(0, list.adapter?.itemCount)

        logIn()
        EventBus.getDefault().post(MyApplication.user)
        main.findViewById<View>(R.id.navigation_fllow).performClick()
        assertTrue(runUntil { list.adapter?.itemCount == 2 && text(list, 0) != null })
        assertEquals("seed-token-1", Backend.requests().last { it.path == "/api/video/getvideoforfllow" }.param("login_token"))
        assertEquals(setOf("街头篮球", "做一碗面"), setOf(text(list, 0), text(list, 1)))
        // a pull while a load runs ends the spinner
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<FollowVideoFragment>().single()
        val layout = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        fragment.isLoading = true
        layout.isRefreshing = true
        pullDown(layout)
        assertTrue(runUntil { !layout.isRefreshing })
        fragment.isLoading = false

        // an author page's own list (user 3) leaves this one to the player
        val author = start<AuthorActivity>(Intent(app, AuthorActivity::class.java).putExtra("uid", 3))
        assertTrue(runUntil { author.findViewById<RecyclerView>(R.id.fllow_video_list)?.childCount == 2 })
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val play = next(main)!!
        assertEquals(VideoActivity::class.java.name, play.component?.className)
        assertEquals(1, play.getIntExtra("position", -1))
        assertEquals(1, play.getIntExtra("type", -1))
        assertEquals(listOf(text(list, 0), text(list, 1)), start<VideoActivity>(play).mPlayAdapter!!.getItems().map { it.description })
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.avatar).performClick()
        assertEquals(2, next(main)?.getIntExtra("uid", 0))
    }

    @Test
    fun adapterPutsAdsInEveryTenthSlotFromTwoAndShowsEachVideoOnce() {
        val parent = FrameLayout(app)
        val author = User(1, null, null, "u", null, 0, null, "", "")
        for (n in listOf(3, 12, 30)) {
            val videos = MutableList(n) { Video(it, author, null, null, null, "v$it", "", 0, 0, "", 0) }
            val adapter = MyItemRecyclerViewAdapter(videos, null)
            val shown = mutableListOf<CharSequence>()
            for (p in 0 until adapter.itemCount) {
                val ad = adapter.getItemViewType(p) == 1
                assertEquals("n=$n p=$p", p % 10 == 2, ad)
                if (!ad) {
                    val holder = adapter.onCreateViewHolder(parent, 0)
                    adapter.onBindViewHolder(holder, p)
                    shown += holder.itemView.findViewById<TextView>(R.id.content).text
                }
            }
            assertEquals(videos.map { it.description }, shown)
        }
    }
}
