package com.prirono.lashou.util

import android.app.Dialog
import android.view.View
import com.prirono.lashou.MyApplication
import com.tencent.mm.opensdk.modelmsg.SendAuth

internal class LoginByWxClick(private val dialog: Dialog) : (View?) -> Unit {
    override fun invoke(view: View?) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        MyApplication.wxApi?.sendReq(req)
        dialog.dismiss()
    }
}
