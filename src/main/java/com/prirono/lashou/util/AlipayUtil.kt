// Alipay account authorisation: auth string from the backend, Alipay AuthTask, parsed result to a listener.
package com.prirono.lashou.util

import android.app.Activity
import com.alipay.sdk.app.AuthTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AlipayUtil {

    interface AuthAlipayListener {
        fun authAlipayResult(authResult: AuthResult)
    }

    class AuthResult(val resultStatus: String?, val resultCode: String?, val userId: String?)

    fun authAlipay(activity: Activity, listener: AuthAlipayListener) {
        GlobalScope.launch(Dispatchers.IO) {
            val authInfo = HttpUtil.getAlipayAuthString()
            val authResult = if (authInfo.isNullOrEmpty()) AuthResult(null, null, null) else {
                val answer = AuthTask(activity).authV2(authInfo, true)
                val result = answer["result"].orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
                AuthResult(answer["resultStatus"], result["result_code"], result["user_id"])
            }
            withContext(Dispatchers.Main) { listener.authAlipayResult(authResult) }
        }
    }
}
