package com.prirono.lashou.util

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import com.prirono.lashou.LoginActivity

internal class LoginByMobileClick(private val context: Context, private val dialog: Dialog) : (View?) -> Unit {
    override fun invoke(view: View?) {
        val intent = Intent(context, LoginActivity::class.java)
        context.startActivity(intent)
        dialog.dismiss()
    }

}
