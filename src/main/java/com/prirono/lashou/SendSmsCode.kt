package com.prirono.lashou

import android.widget.Toast
import com.prirono.lashou.util.HttpUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Requests an SMS code and reports the outcome on the main thread.
 */
internal class SendSmsCode(
    private val activity: LoginActivity,
    private val sessionid: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = HttpUtil.sendCode(activity.mobile.toString(),
            sessionid)
        if (result == null) {
            scope.launch(Dispatchers.Main){
                Toast.makeText(activity, "发送失败，请重试", Toast.LENGTH_SHORT).show()
                activity.smsIsSending = false
            }
            return
        }
        scope.launch(Dispatchers.Main){
            if (result.code == 1) {
                activity.mTime.start()
                Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show()
            }
            activity.smsIsSending = false
        }
    }
}
