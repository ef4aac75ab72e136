package com.prirono.lashou

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.prirono.lashou.util.HttpUtil
import com.prirono.lashou.util.JavascriptForWebview
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.backend.Backend
import stub.host.Host
import java.net.ServerSocket

fun webRequest(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = mapOf<String, String>()
}

fun webError(code: Int) = object : WebResourceError() {
    override fun getErrorCode() = code
    override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
}

/** The page asks confirm() and the user leaves the dialog by back: whether the page was answered "cancel". */
fun WebView.confirmLeftByBackIsCancelled(): Boolean {
    val result = JsResult {}
    shadowOf(this).webChromeClient.onJsConfirm(this, url ?: "", "确定吗？", result)
    ShadowDialog.getLatestDialog().onBackPressed()
    shadowOf(Looper.getMainLooper()).idle()
    return shadowOf(result).wasCancelled()
}

class WebViewActivityTest : AppTest() {
    private var recorded = listOf<Pair<BaseReq, Any?>>()
    private val sent get() = recorded.map { it.first }

    /** No WeChat app here: the requests the app hands the WeChat SDK are recorded instead. */
    @Before
    fun recordWx() {
        recorded = recordWeChat { m -> when (m.returnType) { java.lang.Boolean.TYPE -> true; Integer.TYPE -> 0; else -> null } }
    }

    private fun page(url: String = HttpUtil.getUrl(HttpUtil.WEB_MY_WALLET)): Pair<WebViewActivity, WebView> {
        val activity = start<WebViewActivity>(Intent(app, WebViewActivity::class.java).putExtra("url", url))
        return activity to activity.findViewById(R.id.webView)
    }

    private fun WebView.lashou() = shadowOf(this).getJavascriptInterface("lashou") as JavascriptForWebview

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun started(a: Activity) = generateSequence { nextStarted(a) }.toList()

    private fun qr(bmp: Bitmap): String {
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))
        return MultiFormatReader().decode(image, mapOf(DecodeHintType.TRY_HARDER to true)).text
    }

    @Test
    fun pageLoadsAndItsBridgeWorks() {
        logIn()
        val url = HttpUtil.getUrl(HttpUtil.WEB_MY_WALLET)
        val (activity, web) = page(url)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        val lashou = web.lashou()
        lashou.showToast("签到成功")
        assertEquals("签到成功", toast())
        lashou.hideHeader()
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.web_title_toolbar).visibility)
        lashou.showHeader()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.web_title_toolbar).visibility)

        lashou.bindAlipay()
        assertTrue(runUntil { Backend.alipayIds()[1]?.startsWith("2088") == true })
        assertEquals("javascript:location.reload();", shadowOf(web).lastLoadedUrl)
        assertTrue(paths().containsAll(listOf("/api/alipay/getauthstring", "/api/alipay/uploaduserid")))
        assertTrue(Backend.requests().single { it.path == "/api/alipay/getauthstring" }.tls)

        lashou.back()
        idle()
        assertTrue(activity.isFinishing)
        // a page of another site (an ad's link) gets no bridge
        assertNull(shadowOf(page("http://shop.example/sale").second).getJavascriptInterface("lashou"))
    }

    @Test
    fun bindAlipayWithTheBackendUnreachableSaysSo() {
        logIn()
        val (_, web) = page()
        val port = Host.backend()
        Backend.useProxy(ServerSocket(0).use { it.localPort })
        try {
            web.lashou().bindAlipay()
            assertTrue(runUntil { toast() == "授权失败,请重试" })
        } finally {
            Backend.useProxy(port)
        }
        assertTrue(Backend.alipayIds().isEmpty())
    }

    @Test
    fun bridgeSharesTheInviteWithItsQrCode() {
        logIn()
        val (activity, web) = page()
        val lashou = web.lashou()
        val invite = "http://app-server.example/share/invite?invite=LS1001"
        lashou.inviteFriendToWX()
        lashou.inviteFriendToTimeline()
        val (friend, timeline) = sent.map { it as SendMessageToWX.Req }
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene)
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene)
        val data = (friend.message.mediaObject as WXImageObject).imageData
        val shared = BitmapFactory.decodeByteArray(data, 0, data.size)
        assertEquals(640 to 1000, shared.width to shared.height)
        assertEquals(invite, qr(shared))

        lashou.inviteFriendShowImage()
        val image = ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.image_show).drawable as BitmapDrawable
        assertEquals(invite, qr(image.bitmap))

        lashou.shareToFriend()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_to_wx).performClick()
        val toFriend = sent.last() as SendMessageToWX.Req
        assertEquals(SendMessageToWX.Req.WXSceneSession, toFriend.scene)
        assertEquals(3, sent.size)

        lashou.showIncome()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_to_timeline).performClick()
        val income = (sent.last() as SendMessageToWX.Req).message.mediaObject as WXImageObject
        assertEquals("http://app-server.example/share/income?invite=LS1001",
            qr(BitmapFactory.decodeByteArray(income.imageData, 0, income.imageData.size)))
    }

    @Test
    fun bridgeOpensTheAppsScreens() {
        val (activity, web) = page()
        val lashou = web.lashou()
        lashou.showLogin()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.login_by_mobile) != null)

        lashou.bindWx()
        assertEquals("snsapi_userinfo", (sent.single() as SendAuth.Req).scope)

        lashou.videoRecord()
        idle()
        assertTrue(started(activity).none { it.component?.className == VideoRecordActivity::class.java.name })
        Host.grant(activity)
        idle()
        assertTrue(started(activity).any { it.component?.className == VideoRecordActivity::class.java.name })

        lashou.toViewVideo()
        val main = nextStarted(activity)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun errorViewAndFileChooser() {
        val (activity, web) = page()
        val client = shadowOf(web).webViewClient
        val chrome = shadowOf(web).webChromeClient
        fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
        // an image of the page that fails leaves the page shown
        client.onReceivedError(web, webRequest("http://video-service.example/media/a.png", false), webError(-2))
        chrome.onProgressChanged(web, 100)
        assertTrue(shown(R.id.web_views) && !shown(R.id.error_msg))
        client.onReceivedError(web, webRequest(shadowOf(web).lastLoadedUrl), webError(-2))
        chrome.onProgressChanged(web, 100)
        assertTrue(shown(R.id.error_image) && shown(R.id.error_msg) && !shown(R.id.web_views))
        assertEquals("网络错误，点击屏幕刷新", activity.findViewById<TextView>(R.id.error_msg).text.toString())
        activity.findViewById<View>(R.id.this_main_view).performClick()
        chrome.onProgressChanged(web, 100)
        assertTrue(!shown(R.id.error_image) && !shown(R.id.error_msg) && shown(R.id.web_views))

        var chosen: Array<Uri>? = arrayOf()
        val file = Uri.parse("file:///sdcard/avatar.png")
        for (answer in listOf(Activity.RESULT_OK, Activity.RESULT_CANCELED)) {
            chrome.onShowFileChooser(web, ValueCallback { chosen = it }, null)
            val pick = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
            shadowOf(activity).receiveResult(pick.intent, answer, Intent().setData(file))
            if (answer == Activity.RESULT_OK) assertArrayEquals(arrayOf(file), chosen) else assertNull(chosen)
        }
    }

    @Test
    fun confirmLeftByBackAnswersCancelAndIntentLinksOpenAsFromABrowser() {
        val (activity, web) = page()
        assertTrue(web.confirmLeftByBackIsCancelled())

        val link = "intent://app-server.example/app/task/center#Intent;scheme=http;end"
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, webRequest(link)))
        val opened = nextStarted(activity)!!
        assertEquals(Uri.parse("http://app-server.example/app/task/center"), opened.data)
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE))
    }
}
