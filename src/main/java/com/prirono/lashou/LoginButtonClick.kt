package com.prirono.lashou

import android.view.View
import android.widget.Toast
import com.prirono.lashou.util.DialogUtil
import com.prirono.lashou.util.HttpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Login button click: validates mobile number and SMS code, then logs in.
 */
internal class LoginButtonClick(private val activity: LoginActivity) : (View?) -> Unit {
    override fun invoke(view: View?) {
        val mobile = activity.mEtMobile?.text
        val code = activity.mEtPassword?.text
        if (mobile?.length != 11) {
            Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            return
        } else if (code?.length != 6) {
            Toast.makeText(activity, "请输入正确的短信验证码", Toast.LENGTH_SHORT).show()
            return
        }
        if (activity.isDoingLogin) return
        activity.isDoingLogin = true
        try{
            GlobalScope.launch {
                val result = HttpUtil.loginByMobile(mobile.toString(),
                    code.toString(), activity.wxid)
                launch(Dispatchers.Main){
                    if (result?.code == 1) {
                        Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show()
                        MyApplication.user = result.data
                        MyApplication.preferences?.token = result.data.token
                        EventBus.getDefault().post(MyApplication.user)
                        activity.finish()
                        MyApplication.systemSetting?.let{ setting ->
                            if (setting.index_dialog_show > 0) {
                                val map: MutableMap<String, String> = mutableMapOf()
                                DialogUtil.imageDialog(MainActivity.mContext!!,setting.index_dialog_img,
                                    DialogUtil.OPEN_URL, HttpUtil.getSignUrl(setting.index_dialog_jump!!, map)).show()
                            }
                        }
                    } else {
                        Toast.makeText(activity, result?.msg, Toast.LENGTH_SHORT).show()
                        activity.isDoingLogin = false
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(activity, "登录失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }
}
