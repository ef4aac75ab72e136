package com.prirono.lashou

import android.app.Activity
import android.content.Intent
import com.prirono.lashou.data.User
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.Backend
import stub.host.Host
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/** What the tests share: the backend stand-in at its seed data, a logged-in user, activities started as the app starts them. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    companion object {
        /** Before the app is created: its first requests go out over TLS when it starts. */
        @JvmStatic @BeforeClass
        fun trust() = Backend.useTrustStore()
    }

    @Before
    fun backend() {
        Host.backend()
        MyApplication.user = null
        MyApplication.preferences?.token = null
    }

    /** Logs in as a seeded user (seed-token-1 is user 1) the way the app keeps a login. */
    fun logIn(token: String = "seed-token-1", id: Int = 1) {
        MyApplication.preferences?.token = token
        MyApplication.user = User(id, null, null, "user$id", null, 0, null, token, "LS100$id")
    }

    inline fun <reified T : Activity> start(intent: Intent = Intent(RuntimeEnvironment.getApplication(), T::class.java)): T =
        Robolectric.buildActivity(T::class.java, intent).setup().visible().get()

    fun runUntil(ms: Long = 10000, done: () -> Boolean) = Host.runUntil(ms, done)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The paths the stand-in was asked for, in order. */
    fun paths() = Backend.requests().map { it.path }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    private var realWeChat: IWXAPI? = null
    private var weChatSwapped = false

    /** No WeChat app here: what the app hands the WeChat SDK is recorded with the answer, the real SDK's or [answer]'s. */
    fun recordWeChat(answer: ((Method) -> Any?)? = null): MutableList<Pair<BaseReq, Any?>> {
        val sent = mutableListOf<Pair<BaseReq, Any?>>()
        val real = MyApplication.wxApi.also { realWeChat = it; weChatSwapped = true }
        MyApplication.wxApi = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, a ->
            (if (answer != null) answer(m) else m.invoke(real, *(a ?: arrayOf()))).also { if (m.name == "sendReq") sent += (a[0] as BaseReq) to it }
        } as IWXAPI
        return sent
    }

    @After
    fun restoreWeChat() {
        if (weChatSwapped) MyApplication.wxApi = realWeChat
        weChatSwapped = false
    }
}
