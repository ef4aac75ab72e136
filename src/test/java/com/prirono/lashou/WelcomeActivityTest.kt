package com.prirono.lashou

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.prirono.lashou.data.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stub.backend.Backend

class WelcomeActivityTest : AppTest() {

    private fun next(activity: android.app.Activity, ms: Long = 10000): Intent? {
        var intent: Intent? = null
        runUntil(ms) { intent = nextStarted(activity); intent?.component != null }
        return intent?.takeIf { it.component != null }
    }

    private fun adShown(welcome: WelcomeActivity): TextView {
        val skip = welcome.findViewById<TextView>(R.id.txt)
        assertTrue(runUntil { skip.visibility == View.VISIBLE })
        return skip
    }

    @Test
    fun splashShowsTheAdLogsInBySavedTokenAndOpensMain() {
        MyApplication.preferences?.token = "seed-token-1"
        val welcome = start<WelcomeActivity>()
        assertTrue(adShown(welcome).text.startsWith("跳过广告 "))

        val main = next(welcome)
        assertEquals(MainActivity::class.java.name, main?.component?.className)
        assertTrue(welcome.isFinishing)
        assertEquals("小拉", MyApplication.user?.nickname)
        val adv = Backend.requests().first { it.path == "/api/adv/index" }
        assertEquals("1", adv.param("type"))
        assertEquals("seed-token-1", Backend.requests().first { it.path == "/api/user/loginbytoken" }.param("login_token"))
        assertTrue(Backend.advEvents().any { it["event"] == "isshow" && it["type"] == 1 && it["id"] == 1 })
        // the token, the device's ids and the sign go over TLS only
        assertTrue(Backend.requests().filter { it.path.startsWith("/api/") }.all { it.tls })
    }

    @Test
    fun splashWaitsForAdUnlessSkippedAndAdClickOpensItsPage() {
        val welcome = start<WelcomeActivity>()
        val skip = adShown(welcome)
        assertNull(next(welcome, 1000))
        skip.performClick()
        assertEquals(MainActivity::class.java.name, next(welcome, 500)?.component?.className)

        val other = start<WelcomeActivity>()
        adShown(other)
        other.findViewById<View>(R.id.img).performClick()
        val main = next(other, 500)!!
        assertEquals("jump_web", main.getStringExtra("jump_type"))
        assertEquals("http://app-server.example/app/adv/1", main.getStringExtra("jump_data"))
        assertTrue(runUntil { Backend.advEvents().any { it["event"] == "click" && it["id"] == 1 } })
        val web = next(start<MainActivity>(main), 500)
        assertEquals(WebViewActivity::class.java.name, web?.component?.className)
        assertEquals("http://app-server.example/app/adv/1", web?.getStringExtra("url"))

        // leaving the splash during the countdown: its end starts nothing
        val left = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        adShown(left.get())
        assertTrue(runUntil { left.get().USER_READY })
        while (nextStarted(left.get()) != null) continue
        left.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(nextStarted(left.get()))
    }

    @Test
    fun rejectedTokenIsClearedAndCachedUserIsUsedWithoutTokenOrNetwork() {
        MyApplication.user = User(2, null, null, "阿乐", "13800000002", 30, null, "seed-token-2", "LS1002")
        MyApplication.user = null
        MyApplication.preferences?.token = "expired"
        next(start<WelcomeActivity>())
        assertEquals("登录已失效，请重新登录", toast())
        assertNull(MyApplication.preferences?.token)
        assertNull(MyApplication.user)

        next(start<WelcomeActivity>())
        assertEquals(2, MyApplication.user?.id)
        assertEquals("13800000002", MyApplication.user?.mobile)

        MyApplication.user = null
        MyApplication.preferences?.token = "seed-token-1"
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        Backend.reset()
        assertEquals(MainActivity::class.java.name, next(start<WelcomeActivity>(), 2000)?.component?.className)
        assertEquals(2, MyApplication.user?.id)
        assertFalse(paths().contains("/api/user/loginbytoken"))
    }
}
