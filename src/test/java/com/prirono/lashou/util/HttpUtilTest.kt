package com.prirono.lashou.util

import com.prirono.lashou.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URL
import java.security.MessageDigest

class HttpUtilTest : AppTest() {

    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun signedUrlSortsParamsAndStandInChecksTheSign() {
        logIn()
        val url = HttpUtil.getSignUrl("http://app-server.example/api/video/checklike", mapOf("video" to " 3 ", "a" to "x"))
        val (query, sign) = url.substringAfter('?').split("&sign=")
        val params = query.split("&").map { it.substringBefore('=') to it.substringAfter('=') }
        val keys = params.map { it.first }
        assertEquals(keys.sorted(), keys)
        val map = params.toMap()
        assertEquals("3", map["video"])
        assertEquals("seed-token-1", map["login_token"])
        assertTrue(Math.abs(map.getValue("time").toLong() - System.currentTimeMillis() / 1000) < 5)
        assertTrue(keys.containsAll(listOf("a", "device_brand", "system_model", "system_version")))
        assertEquals(md5(query), sign)

        assertTrue(URL(url).readText().contains("\"isliked\":true"))
        val tampered = URL(url.replace("video=3", "video=4")).readText()
        assertTrue(tampered, tampered.contains("\"code\":0") && tampered.contains("签名错误"))
    }
}
