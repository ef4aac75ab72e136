package com.prirono.lashou

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prirono.lashou.fragment.MessageFragment
import com.prirono.lashou.util.HttpUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stub.host.Host

class MainActivityTest : AppTest() {

    private fun main(): MainActivity = start<MainActivity>().also { Host.grant(it); runUntil(1000) { false } }

    private fun next(activity: MainActivity): Intent? {
        var intent: Intent? = null
        runUntil(2000) { intent = nextStarted(activity); intent?.component != null }
        return intent
    }

    private fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    @Test
    fun mainScreenShowsPagesIndexDialogNewVersionAndTaskCentre() {
        logIn()
        MyApplication.systemSetting = runBlocking { HttpUtil.getSystemSetting() }?.data
        val main = main()
        val pager = main.findViewById<ViewPager>(R.id.mainViewPage)
        assertEquals(4, pager.adapter?.count)
        assertEquals(5, main.findViewById<BottomNavigationView>(R.id.navigation).menu.size())

        assertTrue(runUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertTrue(paths().contains("/api/version/getnew"))

        dialogWith(R.id.image_show)!!.findViewById<View>(R.id.image_show).performClick()
        val web = next(main)!!
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        assertTrue(web.getStringExtra("url")!!.startsWith("http://app-server.example/app/task/center?"))

        main.findViewById<View>(R.id.navigation_message).performClick()
        runUntil(500) { false }
        assertEquals(2, pager.currentItem)
        assertTrue(main.supportFragmentManager.fragments.any { it is MessageFragment && it.view?.isShown == true })

        main.findViewById<View>(R.id.main_center_button).performClick()
        assertTrue(next(main)?.getStringExtra("url")!!.startsWith("https://app-server.example/app/task/center?"))
    }

    @Test
    fun loggedOutAsksForLoginAndBackTwiceLeaves() {
        val main = main()
        dialogWith(R.id.image_show)!!.findViewById<View>(R.id.image_show).performClick()
        assertEquals(LoginByWxActivity::class.java.name, next(main)?.component?.className)

        main.findViewById<View>(R.id.navigation_fllow).performClick()
        assertNotNull(dialogWith(R.id.login_by_mobile))
        assertEquals(0, main.findViewById<ViewPager>(R.id.mainViewPage).currentItem)

        main.onBackPressed()
        assertEquals("再按一次退出", toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
