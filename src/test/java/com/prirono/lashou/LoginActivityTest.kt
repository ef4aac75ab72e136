package com.prirono.lashou

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.prirono.lashou.data.User
import com.prirono.lashou.util.DialogUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.backend.Backend
import java.time.Duration

class LoginActivityTest : AppTest() {
    private var posted: User? = null

    @Subscribe
    fun onLogin(user: User) { posted = user }

    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun LoginActivity.tap(id: Int) = findViewById<TextView>(id).performClick()

    /** Asks for an SMS code (verification stand-in passes) and waits for the send to be answered. */
    private fun LoginActivity.getCode(mobile: String): String {
        type(R.id.et_mobile, mobile)
        tap(R.id.get_code)
        assertTrue(runUntil { toast() == "发送成功" })
        return Backend.lastCode(mobile)!!
    }

    @Test
    fun logsInWithMobileAndSmsCode() {
        val main = start<MainActivity>()
        DialogUtil.loginDialog(main).findViewById<View>(R.id.login_by_mobile).performClick()
        val a = start<LoginActivity>(nextStarted(main)!!)
        val code = a.getCode("13800000002")
        a.type(R.id.sms_code, code)
        EventBus.getDefault().register(this)
        a.tap(R.id.btn_login)
        runUntil { a.isFinishing }
        EventBus.getDefault().unregister(this)
        assertEquals("登录成功", toast())
        assertEquals(2, MyApplication.user?.id)
        assertEquals("seed-token-2", MyApplication.preferences?.token)
        assertEquals(2, posted?.id)
        val login = Backend.requests().single { it.path == "/api/user/loginbymobile" }
        assertEquals("13800000002", login.param("mobile"))
        assertEquals(code, login.param("code"))
        assertFalse(login.param("blockbox").isNullOrBlank())
        assertTrue(login.tls)
        assertEquals("api.service.example", Backend.requests().single { it.path == "/api/user/verify" }.host)
    }

    @Test
    fun formChecksNumberLengthCodeLengthAndDigits() {
        val a = start<LoginActivity>()
        a.type(R.id.et_mobile, "1380000000")
        a.tap(R.id.get_code)
        assertEquals("请输入正确的手机号", toast())
        a.tap(R.id.btn_login)
        assertEquals("请输入正确的手机号", toast())
        a.type(R.id.et_mobile, "13800000002")
        a.type(R.id.sms_code, "12345")
        a.tap(R.id.btn_login)
        assertEquals("请输入正确的短信验证码", toast())
        a.type(R.id.sms_code, "12345x")
        assertEquals("请输入数字", toast())
        assertEquals("12345", a.findViewById<EditText>(R.id.sms_code).text.toString())
        runUntil(300) { false }
        assertTrue(paths().none { it.startsWith("/api/user/") })
        assertNull(MyApplication.user)
    }

    @Test
    fun smsCountdownRunsSixtySecondsThenResets() {
        val a = start<LoginActivity>()
        a.getCode("13800000003")
        val button = a.findViewById<TextView>(R.id.get_code)
        assertFalse(button.isEnabled)
        val left = button.text.removeSuffix("秒后重试").toString().toInt()
        assertTrue(left in 59..60)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("${left - 30}秒后重试", button.text.toString())
        assertFalse(button.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals("获取验证码", button.text.toString())
        assertTrue(button.isEnabled)
    }
}
