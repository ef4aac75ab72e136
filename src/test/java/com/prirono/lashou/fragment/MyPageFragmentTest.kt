package com.prirono.lashou.fragment

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.prirono.lashou.AppTest
import com.prirono.lashou.MainActivity
import com.prirono.lashou.MyVideoActivity
import com.prirono.lashou.R
import com.prirono.lashou.SettingActivity
import com.prirono.lashou.VideoListActivity
import com.prirono.lashou.VideoRecordActivity
import com.prirono.lashou.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.backend.Backend
import stub.host.Host

class MyPageFragmentTest : AppTest() {

    @Test
    fun myPageShowsTheUserAndOpensItsPages() {
        logIn()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        val main = start<MainActivity>()
        main.findViewById<View>(R.id.navigation_my).performClick()
        fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
        assertTrue(runUntil { text(R.id.my_nickname) == "小拉" })
        assertEquals("120", text(R.id.gold_coin_count))
        assertEquals("LS1001 复制", text(R.id.my_invite_code))
        assertTrue(Backend.requests().any { it.path == "/api/user/getuser" && it.param("login_token") == "seed-token-1" })

        main.findViewById<View>(R.id.copy_invite_code).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("LS1001", clip.getItemAt(0).text)
        assertEquals("复制成功", toast())

        while (nextStarted(main) != null) Unit
        fun open(id: Int) = main.findViewById<View>(id).performClick().let { nextStarted(main)!! }
        val pages = mapOf(R.id.my_follow to "user/follow", R.id.gold_coin_button to "wallet/index", R.id.change_button to "wallet/index",
            R.id.enchashment to "wallet/enchashment", R.id.input_invite to "user/inputinvite", R.id.post_device to "faq/index",
            R.id.task_center to "task/center", R.id.invite_user to "task/share", R.id.my_cash to "wallet/index", R.id.lucky_wheel to "wheel/index")
        for ((id, page) in pages) {
            val intent = open(id)
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            assertTrue(intent.getStringExtra("url")!!.startsWith("https://app-server.example/app/$page?"))
        }
        assertEquals(2, open(R.id.my_like).also { assertEquals(VideoListActivity::class.java.name, it.component!!.className) }.extras!!.getInt("type"))
        assertEquals(3, open(R.id.my_download).extras!!.getInt("type"))
        assertEquals(SettingActivity::class.java.name, open(R.id.settingButton).component!!.className)
        assertEquals(MyVideoActivity::class.java.name, open(R.id.my_videos).component!!.className)

        main.findViewById<View>(R.id.collect).performClick()
        assertTrue(nextStarted(main)?.component?.className != VideoRecordActivity::class.java.name)
        Host.grant(main)
        assertEquals(VideoRecordActivity::class.java.name, nextStarted(main)!!.component!!.className)
    }
}
