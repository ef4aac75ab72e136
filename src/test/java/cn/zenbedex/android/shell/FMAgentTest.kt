package cn.zenbedex.android.shell

import com.prirono.lashou.AppTest
import com.prirono.lashou.MainActivity
import com.prirono.lashou.MyApplication
import com.prirono.lashou.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stub.backend.Backend
import stub.host.Host
import java.net.ServerSocket

class FMAgentTest : AppTest() {

    @Test
    fun splashProfilesTheDeviceAndLogsInWithTheBlackbox() {
        MyApplication.preferences?.token = "seed-token-1"
        MyApplication.blockbox = null
        val splash = start<WelcomeActivity>()
        assertTrue(runUntil { paths().contains("/api/user/loginbytoken") })
        val profile = Backend.profiles().single()
        assertEquals("fp.zenbedex.example", profile["host"])
        assertTrue((profile["body"] as ByteArray).isNotEmpty())
        assertTrue(paths().indexOf("/android/profile") < paths().indexOf("/api/user/loginbytoken"))
        assertTrue(!MyApplication.blockbox.isNullOrEmpty())
        val login = Backend.requests().single { it.path == "/api/user/loginbytoken" }
        assertTrue(!login.param("blockbox").isNullOrEmpty())
        assertTrue(runUntil { nextStarted(splash)?.component?.className == MainActivity::class.java.name })
    }

    @Test
    fun callbackStillComesWhenTheProfileServerIsUnreachable() {
        var box: String? = null
        val port = Host.backend()
        Backend.useProxy(ServerSocket(0).use { it.localPort })
        try {
            FMAgent.initWithCallback(app, FMAgent.ENV_PRODUCTION) { box = it }
            assertTrue(runUntil { box != null })
        } finally {
            Backend.useProxy(port)
        }
        assertEquals(FMAgent.STATUS_FAILED, FMAgent.mStatus)
        assertTrue(Backend.profiles().isEmpty())
    }
}
