package com.prirono.lashou.util

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.prirono.lashou.LoginByWxActivity
import com.prirono.lashou.WebViewActivity

internal class ImageDialogClick(private val type: Int, private val context: Context, private val url: String,
                                             private val dialog: Dialog) : (View?) -> Unit {

    override fun invoke(view: View?) {
        when (type) {
            DialogUtil.SHOW_LOGIN -> {
                DialogUtil.loginDialog(context)
            }
            DialogUtil.OPEN_URL -> {
                val intent = Intent(context, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("url", url)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
            DialogUtil.SHOW_LOGIN_PAGE -> {
                val intent = Intent(context, LoginByWxActivity::class.java)
                context.startActivity(intent)
            }
            DialogUtil.NEW_USER -> {
                val intent = Intent(context, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("url", HttpUtil.getUrl(HttpUtil.WEB_TASK_CENTER))
                intent.putExtras(bundle)
                context.startActivity(intent)
                Toast.makeText(context, "领取成功，请到钱包页面查看", Toast.LENGTH_SHORT).show()
            }
        }
        dialog.dismiss()
    }
}
