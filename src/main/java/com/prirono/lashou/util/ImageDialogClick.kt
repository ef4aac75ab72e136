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
            1 -> {
                DialogUtil.loginDialog(context)
            }
            2 -> {
                val intent = Intent(context, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("url", url)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
            3 -> {
                val intent = Intent(context, LoginByWxActivity::class.java)
                context.startActivity(intent)
            }
            4 -> {
                val intent = Intent(context, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("url", HttpUtil.getUrl(4))
                intent.putExtras(bundle)
                context.startActivity(intent)
                Toast.makeText(context, "领取成功，请到钱包页面查看", Toast.LENGTH_SHORT).show()
            }
        }
        dialog.dismiss()
    }
}
