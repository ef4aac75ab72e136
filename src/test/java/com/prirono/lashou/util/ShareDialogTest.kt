package com.prirono.lashou.util

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.prirono.lashou.AppTest
import com.prirono.lashou.MyApplication
import com.prirono.lashou.R
import com.prirono.lashou.WebViewActivity
import com.prirono.lashou.openPlayer
import com.prirono.lashou.playerHolder
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import stub.backend.Backend
import java.io.File

class ShareDialogTest : AppTest() {
    /** The requests the app hands the real WeChat SDK, with what the SDK answered (no WeChat app here). */
    @Suppress("UNCHECKED_CAST")
    private fun recordWx() = recordWeChat() as MutableList<Pair<SendMessageToWX.Req, Any?>>

    private fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun shareAVideoToWeChatAndBySystem() {
        val sent = recordWx()
        val player = openPlayer()
        val forward = playerHolder(player).forwardButton
        forward.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.video_show).visibility)
        click(dialog, R.id.share_to_wx)
        forward.performClick()
        click(ShadowDialog.getLatestDialog(), R.id.share_to_timeline)
        assertTrue(runUntil { sent.size == 2 }) // each once its cover came (in either order)
        assertEquals(listOf(SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline), sent.map { it.first.scene }.sorted())
        val msg = sent.first { it.first.scene == SendMessageToWX.Req.WXSceneSession }.first.message
        assertEquals("http://app-server.example/share/video?video=5", (msg.mediaObject as WXVideoObject).videoUrl)
        assertEquals("木木:雨后的山", msg.title)
        assertTrue(msg.thumbData.isNotEmpty())
        assertTrue(sent.all { it.second == false }) // the SDK finds no WeChat app and sends nothing
        forward.performClick()
        click(ShadowDialog.getLatestDialog(), R.id.share_by_system)
        val chooser = nextStarted(player)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        assertEquals("【木木:雨后的山】这条视频超好玩！火速围观！(http://app-server.example/share/video?video=5)",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun downloadTheVideoToTheCamera() {
        val player = openPlayer()
        playerHolder(player).forwardButton.performClick()
        click(ShadowDialog.getLatestDialog(), R.id.download)
        val file = File(MyApplication.downloadPath, MD5.encode("http://video-service.example/media/v1.mp4") + ".mp4")
        assertTrue(runUntil { toast() == "已保存到${file.path}" })
        val progress = ShadowDialog.getShownDialogs().single { it.findViewById<TextView>(R.id.progressText)?.text == "下载中" }
        assertFalse(progress.isShowing)
        assertTrue(file.length() > 0)
        assertTrue(file.parent!!.endsWith("DCIM/Camera"))
        assertEquals(listOf(listOf(1, 5)), Backend.downloads())
    }

    @Test
    fun shareAnImageBySystemFromAPage() {
        logIn()
        // the app fixes its storage root once per process; Robolectric gives each test a new one: use the app's
        ShadowEnvironment.setExternalStorageDirectory(File(MyApplication.imageCachePath!!).parentFile!!.parentFile!!.toPath())
        val page = start<WebViewActivity>(Intent(app, WebViewActivity::class.java).putExtra("url", HttpUtil.getUrl(HttpUtil.WEB_INVITE_USER)))
        (shadowOf(page.findViewById<WebView>(R.id.webView)).getJavascriptInterface("lashou") as JavascriptForWebview).shareToFriend()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.video_show).visibility)
        click(dialog, R.id.share_by_system)
        val send = nextStarted(page)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.prirono.lashou.fileprovider/lashou/image/share.jpg", uri.toString())
        assertTrue(File(MyApplication.imageCachePath, "share.jpg").length() > 1000)
    }
}
