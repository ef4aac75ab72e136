/*
 * Receives WeChat SDK callbacks and turns login and share answers into app state or toasts.
 * onCreate passes the launching intent to the shared API object, which calls onResp with this
 * activity as the handler. A successful auth response sends its code to the server on a background
 * coroutine. Back on the main thread, it either sends an account without a bound phone to
 * LoginActivity or stores the user and token and posts the user on EventBus.
 */
package com.prirono.lashou.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.prirono.lashou.LoginActivity
import com.prirono.lashou.MyApplication
import com.prirono.lashou.util.DialogUtil
import com.prirono.lashou.util.HttpUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class WXEntryActivity: Activity() ,IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the shared API object is null, handleIntent is skipped, no callback arrives and
        // nothing finishes the activity.
        MyApplication.wxApi?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp)run {
            // return@run leaves only the lambda, so a failed auth still reaches the finish call at
            // the end of onResp.
            if (resp.errCode != 0) {
                Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show()
                return@run
            }
            // 微信登录
            val dialog = DialogUtil.progressDialog(this, "登录中")
            try {
                // GlobalScope is not tied to this activity's lifecycle; the nested launch moves
                // the UI work to the main thread.
                GlobalScope.launch { /* this: CoroutineScope */
                    val result = HttpUtil.loginByWx(resp.code)
                    launch(Dispatchers.Main) {
                        // Only code 1 counts as success; a null result goes to the else branch,
                        // which shows the message.
                        if (result?.code == 1){
                            if (!result.data!!.bind_mobile){
                                Toast.makeText(this@WXEntryActivity,  "请绑定手机", Toast.LENGTH_SHORT).show()
                                val i = Intent(this@WXEntryActivity, LoginActivity::class.java)
                                val extras = Bundle()
                                // The account id travels to LoginActivity under the key wxid.
                                extras.putInt("wxid", result.data.id);
                                i.putExtras(extras)
                                startActivity(i)
                            } else {
                                MyApplication.user = result.data
                                MyApplication.preferences?.token = result.data.token
                                // The user is stored before posting, so subscribers reading
                                // MyApplication.user see the new value.
                                EventBus.getDefault().post(MyApplication.user)
                                Toast.makeText(this@WXEntryActivity,  "登录成功", Toast.LENGTH_SHORT).show()
                            }
                        }
                        else
                            Toast.makeText(this@WXEntryActivity,  result?.msg, Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                        finish()
                    }
                }
                // The login finishes this activity once it is answered, after its dialog is gone.
                return
            }catch (e:Exception){
                // Reached only if launching the coroutine throws; execution then falls through to
                // the final finish.
                dialog.dismiss()
                Toast.makeText(this@WXEntryActivity,  "登陆失败，请重试", Toast.LENGTH_SHORT).show()
            }

        } else if (resp is SendMessageToWX.Resp)run {
            // Any nonzero errCode is reported as a share failure.
            if (resp.errCode != 0)
                Toast.makeText(this@WXEntryActivity, "分享失败，请重试", Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(this@WXEntryActivity, "分享成功", Toast.LENGTH_SHORT).show()
        }
        // This runs for every other response type, and for auth and share answers that start no login.
        finish()
    }

    override fun onReq(req: BaseReq?) {
        TODO("not implemented")
    }


}
