package com.prirono.lashou.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.prirono.lashou.AppTest
import com.prirono.lashou.LoginActivity
import com.prirono.lashou.LoginByWxActivity
import com.prirono.lashou.MainActivity
import com.prirono.lashou.MyApplication
import com.prirono.lashou.R
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import stub.backend.Backend

class WXEntryActivityTest : AppTest() {

    /** WeChat's answer as WeChat sends it: the SDK's channel puts the response bundle into an Intent for the app's WXEntryActivity. */
    private fun wechatAnswers(resp: BaseResp, open: (Intent) -> WXEntryActivity = { start(it) }): WXEntryActivity {
        val bundle = Bundle().also { resp.toBundle(it) }
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = app.packageName + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME
            content = "weixin://sendresp?appid=YOUR_WX_APP_ID"
            this.bundle = bundle
        })
        return open(shadowOf(app).nextStartedActivity)
    }

    private fun auth(code: String, err: Int = BaseResp.ErrCode.ERR_OK) =
        SendAuth.Resp().apply { this.code = code; errCode = err; state = "lashou" }

    @Test
    fun wechatLoginOfKnownAccountLogsIn() {
        val entry = start<LoginByWxActivity>()
        entry.findViewById<View>(R.id.btn_login_by_wx).performClick()
        assertTrue(entry.isFinishing)
        val wx = wechatAnswers(auth("wx-code-1")) { Robolectric.buildActivity(WXEntryActivity::class.java, it).create().get() }
        // with its progress dialog up, the activity stays until the login is answered
        assertTrue(MyApplication.user != null || !wx.isFinishing)
        assertTrue(runUntil { MyApplication.user != null })
        assertEquals("登录成功", toast())
        assertEquals(1, MyApplication.user?.id)
        assertEquals("seed-token-1", MyApplication.preferences?.token)
        val login = Backend.requests().single { it.path == "/api/user/loginbywx" }
        assertEquals("wx-code-1", login.param("code"))
        assertFalse(login.param("blockbox").isNullOrBlank())
        assertTrue(wx.isFinishing)
    }

    @Test
    fun newWechatAccountBindsMobile() {
        start<MainActivity>()
        val wx = wechatAnswers(auth("wx-new-user"))
        assertTrue(runUntil { toast() == "请绑定手机" })
        assertNull(MyApplication.user)
        val bind = nextStarted(wx)!!
        assertEquals(LoginActivity::class.java.name, bind.component?.className)
        val wxid = bind.getIntExtra("wxid", -1)
        assertEquals(4, wxid)
        val login = start<LoginActivity>(bind)
        login.findViewById<EditText>(R.id.et_mobile).setText("13900000004")
        login.findViewById<View>(R.id.get_code).performClick()
        assertTrue(runUntil { Backend.lastCode("13900000004") != null })
        login.findViewById<EditText>(R.id.sms_code).setText(Backend.lastCode("13900000004"))
        login.findViewById<View>(R.id.btn_login).performClick()
        assertTrue(runUntil { MyApplication.user != null })
        assertEquals("4", Backend.requests().single { it.path == "/api/user/loginbymobile" }.param("wxid"))
        assertEquals(wxid, MyApplication.user?.id)
        assertEquals("13900000004", MyApplication.user?.mobile)
    }

    @Test
    fun failedAuthAndShareAnswersToast() {
        wechatAnswers(auth("", BaseResp.ErrCode.ERR_USER_CANCEL))
        assertTrue(ShadowToast.showedToast("登录失败，请重试"))
        wechatAnswers(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertTrue(ShadowToast.showedToast("分享成功"))
        val share = wechatAnswers(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_SENT_FAILED })
        assertTrue(ShadowToast.showedToast("分享失败，请重试"))
        assertTrue(share.isFinishing)
        runUntil(300) { false }
        assertTrue(paths().none { it == "/api/user/loginbywx" })
    }
}
