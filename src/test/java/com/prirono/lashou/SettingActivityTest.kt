package com.prirono.lashou

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class SettingActivityTest : AppTest() {

    @Test
    fun showsUserAndVersionAndLogsOut() {
        logIn()
        val a = start<SettingActivity>()
        assertEquals("user1", a.findViewById<TextView>(R.id.nickname).text.toString())
        assertEquals("1.0.0", a.findViewById<TextView>(R.id.app_version).text.toString())
        a.findViewById<View>(R.id.btn_logout).performClick()
        assertEquals("操作成功", toast())
        assertNull(MyApplication.user)
        assertNull(MyApplication.preferences?.token)
        val main = nextStarted(a)!!
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(a.isFinishing)
    }

    @Test
    fun cacheSizeCountsVideoAndImageCacheAndClearingEmptiesIt() {
        File(MyApplication.videoCachePath, "a.mp4").writeBytes(ByteArray(2048))
        File(MyApplication.imageCachePath, "sub").mkdirs()
        File(MyApplication.imageCachePath, "sub/b.png").writeBytes(ByteArray(1024))
        val a = start<SettingActivity>()
        val size = a.findViewById<TextView>(R.id.cache_size)
        assertEquals("3.0KB", size.text.toString())
        a.findViewById<View>(R.id.clear_cache).performClick()
        assertEquals("清除成功", toast())
        assertEquals("0B", size.text.toString())
        assertTrue(File(MyApplication.videoCachePath!!).list()!!.isEmpty())
        assertTrue(File(MyApplication.imageCachePath!!).list()!!.isEmpty())
    }
}
