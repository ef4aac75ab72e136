package com.prirono.lashou.util

import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.prirono.lashou.AppTest
import com.prirono.lashou.MyApplication
import com.prirono.lashou.R
import com.prirono.lashou.VideoActivity
import com.prirono.lashou.openPlayer
import com.prirono.lashou.playerHolder
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stub.backend.Backend
import java.io.File
import java.lang.reflect.Proxy
import java.net.URL

class ShareTest : AppTest() {
    private val link = "http://app-server.example/share/video?video=5"

    /** The player's share button, as the user taps it: the share dialog for the video shown (5, by 木木). */
    private fun share(a: VideoActivity, button: Int) {
        playerHolder(a).forwardButton.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(button).performClick()
        assertFalse(dialog.isShowing)
    }

    private fun shown(title: String) = ShadowDialog.getShownDialogs().filterIsInstance<Dialog>()
        .filter { it.findViewById<TextView>(R.id.progressText)?.text?.toString() == title }

    @Test
    fun shareDialogSharesBySystemAndDownloadsTheVideo() {
        val a = openPlayer()
        share(a, R.id.share_by_system)
        val chooser = nextStarted(a)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        assertEquals("【木木:雨后的山】这条视频超好玩！火速围观！($link)", send.getStringExtra(Intent.EXTRA_TEXT))

        share(a, R.id.download)
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/${MD5.encode("http://video-service.example/media/v1.mp4")}.mp4")
        assertTrue(runUntil { toast() == "已保存到${file.path}" })
        assertArrayEquals(URL("http://video-service.example/media/v1.mp4").readBytes(), file.readBytes())
        assertTrue(Backend.downloads().contains(listOf(1, 5)))
        assertTrue(shown("下载中").single().let { !it.isShowing })
    }

    @Test
    fun shareToWeChatFriendAndTimelineSendsTheVideo() {
        val sent = mutableListOf<BaseReq>()
        val wx = MyApplication.wxApi
        MyApplication.wxApi = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") synchronized(sent) { sent += args[0] as BaseReq }
            when (m.returnType) { java.lang.Boolean.TYPE -> true; Integer.TYPE -> 0; else -> null }
        } as IWXAPI
        try {
            val a = openPlayer()
            share(a, R.id.share_to_wx)
            assertTrue(runUntil { sent.size == 1 })
            share(a, R.id.share_to_timeline)
            assertTrue(runUntil { sent.size == 2 })
        } finally {
            MyApplication.wxApi = wx
        }
        val reqs = sent.map { it as SendMessageToWX.Req }
        assertEquals(listOf(SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline), reqs.map { it.scene })
        for (r in reqs) {
            assertEquals("木木:雨后的山", r.message.title)
            assertEquals(link, (r.message.mediaObject as WXVideoObject).videoUrl)
            assertTrue(r.message.thumbData.isNotEmpty())
        }
    }
}
