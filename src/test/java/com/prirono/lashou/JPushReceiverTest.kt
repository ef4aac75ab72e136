package com.prirono.lashou

import android.content.Intent
import android.os.Looper
import cn.jpush.android.api.JPushInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.backend.Backend

class JPushReceiverTest : AppTest() {

    /** A broadcast as the push service sends it to the app. */
    private fun push(action: String, fill: Intent.() -> Unit) {
        app.sendBroadcast(Intent(action).setPackage(app.packageName).apply(fill))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun uploadsRegistrationIdAndOpensMainOnNotification() {
        logIn()
        push(JPushInterface.ACTION_REGISTRATION_ID) { putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "190e35f7e0f2a1b") }
        assertTrue(runUntil { Backend.requests().any { it.path == "/api/system/jpushid" && it.param("regid") == "190e35f7e0f2a1b" } })
        val upload = Backend.requests().single { it.param("regid") == "190e35f7e0f2a1b" }
        assertEquals("seed-token-1", upload.param("login_token"))

        push(JPushInterface.ACTION_NOTIFICATION_OPENED) {
            putExtra(JPushInterface.EXTRA_EXTRA, "{}")
            putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
        }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
